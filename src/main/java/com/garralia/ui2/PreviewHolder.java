package com.garralia.ui2;

import android.widget.ImageView;

/**
 * Holds the image view of a preview list item.
 *
 */
class PreviewHolder
{
	/**
	 * Kept in the row's tag so recycled rows skip the view lookup.
	 */
	ImageView image;
}
