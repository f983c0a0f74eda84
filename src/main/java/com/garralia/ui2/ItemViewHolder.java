/*
 * Holds one list row's icon and two text views for reuse.
 */
package com.garralia.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项视图缓存
 *
 */
class ItemViewHolder {
	ImageView icon;
	TextView subtitle;
	TextView title;
}
