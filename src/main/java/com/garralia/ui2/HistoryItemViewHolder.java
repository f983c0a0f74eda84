/*
 * Holds the views of one history row; date headers set only dateView, and page items set the other
 * three.
 */
package com.garralia.ui2;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryItemViewHolder
{
	TextView titleView;
	TextView contentView;
	TextView dateView;
	ImageView iconView;
}
