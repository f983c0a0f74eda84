/*
 * Caches one saved-article row's title, origin and checkbox views for reuse.
 */
package com.garralia.news.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

class CollectionViewHolder {
	TextView title;
	TextView info;
	CheckBox checkBox;
}
