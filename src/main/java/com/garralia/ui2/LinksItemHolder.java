package com.garralia.ui2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a link item.
 *
 */
class LinksItemHolder
{
    /**
     * Views found once per inflated row, then reused through the row's tag.
     */
    TextView title;
    TextView description;
    ImageView icon;
    Button addButton;
}
