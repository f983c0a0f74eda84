/*
 * Holds one news row's looked-up child views and is stored as the row's tag, so a reused row skips
 * findViewById.
 */
package com.garralia.news.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class NewsViewHolder {

    TextView titleView;
    TextView sourceView;
    TextView pubDateView;
    LinearLayout titleLayout;
    LinearLayout imgsLayout;
    ImageView singleImage;
    ImageView image1;
    ImageView image2;
    ImageView image3;
}
