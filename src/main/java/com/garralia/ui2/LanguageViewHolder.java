/*
 * Caches the label and check-mark views of one language row, kept as that row's view tag.
 */
package com.garralia.ui2;

import android.widget.TextView;

class LanguageViewHolder {
    TextView title;
    TextView check;
}
