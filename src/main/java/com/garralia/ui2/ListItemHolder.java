package com.garralia.ui2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one tab thumbnail in PageListAdapter, kept in the item's tag for reuse.
 */
class ListItemHolder {
	RelativeLayout container;
	ImageView iconView;
	TextView titleView;
}
