/*
 * Holds one bookmark row's container and its title, URL and date views.
 */
package com.garralia.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

class BookmarkViewHolder {

	LinearLayout container;
	TextView titleView;
	TextView urlView;
	TextView dateView;

}
