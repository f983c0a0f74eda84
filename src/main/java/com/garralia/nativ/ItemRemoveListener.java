package com.garralia.nativ;

/**
 * Told the position of an item that was slid out of a SlideGridView.
 */
public interface ItemRemoveListener {
    public void onItemRemoved(int index);
}
