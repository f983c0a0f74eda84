package com.garralia.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * It's used to improve the performance of the directory list.
 *
 */
class FileItemHolder
{
	/**
	 * Kept in the row's tag so recycled rows skip view lookups.
	 */
	final FileChooser chooser;
    TextView title;
    ImageView icon;

    FileItemHolder(FileChooser c)
    {
    	this.chooser = c;
    }
}
