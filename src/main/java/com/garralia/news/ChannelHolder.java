/*
 * Holds the label and remove button of one channel item for reuse by recycled rows.
 */
package com.garralia.news;

import android.widget.Button;
import android.widget.TextView;

class ChannelHolder {
    TextView typeView;
    Button removeButton;
}
