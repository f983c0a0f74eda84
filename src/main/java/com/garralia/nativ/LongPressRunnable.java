package com.garralia.nativ;

import android.view.View;

/**
 * Runs when an item has been held long enough: hides the item and shows its floating copy under
 * the finger, which starts the drag.
 */
class LongPressRunnable implements Runnable {
    final DragGridView gridView;
    
    LongPressRunnable(DragGridView view) {
        gridView = view;
    }
    
    @Override
    public void run() {
        gridView.isDragging = true;
        gridView.dragItemView.setVisibility(View.INVISIBLE);
        gridView.startDrag(gridView.dragBitmap, gridView.downX, gridView.downY);
    }
}
