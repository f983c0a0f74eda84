/*
 * Caches one grid cell's checkbox and label, stored in the cell's view tag.
 */
package com.garralia.clean;

import android.widget.CheckBox;
import android.widget.TextView;

class ItemViewHolder {
    CheckBox checkBox;
    TextView labelView;
}
