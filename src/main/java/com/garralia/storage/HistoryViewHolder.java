package com.garralia.storage;

import android.widget.TextView;

/**
 * Caches the views of a history row in the row's tag.
 */
class HistoryViewHolder {
    TextView nameView;
    TextView sizeView;
    TextView stateView;
}
