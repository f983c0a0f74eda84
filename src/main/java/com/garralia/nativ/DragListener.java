package com.garralia.nativ;

/**
 * Told each time a dragged item of DragGridView moves from one position to another.
 */
public interface DragListener {
    public void onItemMoved(int from, int to);
}
