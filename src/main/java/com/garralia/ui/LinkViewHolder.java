/*
 * Caches a link cell's icon, title and delete button in its view tag.
 */
package com.garralia.ui;

import android.widget.Button;
import android.widget.TextView;

class LinkViewHolder {
    TextView iconView;
    TextView titleView;
    Button deleteButton;
}
