package com.garralia.storage;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of a task row in the row's tag.
 */
class TaskViewHolder {
    TextView nameView;
    ProgressBar progressBar;
    TextView sizeView;
    TextView speedView;
}
