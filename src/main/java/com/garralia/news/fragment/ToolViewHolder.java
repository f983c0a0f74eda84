/*
 * Caches one tool row's icon and label views for reuse.
 */
package com.garralia.news.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ToolViewHolder {
	ImageView icon;
	TextView label;
}
