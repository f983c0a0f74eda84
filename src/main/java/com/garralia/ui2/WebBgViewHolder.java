/*
 * Caches a background entry's backing layout, its colour icon and its label.
 */
package com.garralia.ui2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class WebBgViewHolder {

	RelativeLayout iconBg;
	ImageView icon;
	TextView names;

}
