/*
 * Holds the three text views of one bottom bar item, so a recycled row skips findViewById.
 */
package com.garralia.news;

import android.widget.TextView;

class BottomBarHolder {
    TextView iconView;
    TextView nameView;
    TextView messageView;
}
