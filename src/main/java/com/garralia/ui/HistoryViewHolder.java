/*
 * Caches a history row's title text and delete button in its view tag.
 */
package com.garralia.ui;

import android.widget.Button;
import android.widget.TextView;

class HistoryViewHolder {
    TextView titleView;
    Button deleteButton;
}
