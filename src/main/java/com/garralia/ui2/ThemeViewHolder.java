/*
 * Caches the label and check mark views of one inflated theme row.
 */
package com.garralia.ui2;

import android.widget.TextView;

class ThemeViewHolder {
	TextView label;
	TextView checkBox;
}
