/*
 * Holds the ImageView of one toolbar grid cell, which PicToolbarAdapter keeps as that cell's view
 * tag.
 */
package com.garralia.ui2;

import android.widget.ImageView;

class ImageHolder {
    ImageView icon;
}
