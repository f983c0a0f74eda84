package com.garralia.nativ;

/**
 * While the finger is in the top or bottom quarter of the grid, scrolls the grid that way and
 * repeats every 25 ms. Each run also moves the dragged item to the position under the finger.
 */
class DragScrollRunnable implements Runnable {
    final DragGridView gridView;
    
    DragScrollRunnable(DragGridView view) {
        gridView = view;
    }
    
    @Override
    public void run() {
        int scrollBy = 0;
        if (gridView.moveY > gridView.lowerScrollEdge) {
            scrollBy = 20;
        } else if (gridView.moveY < gridView.upperScrollEdge) {
            scrollBy = -20;
        }
        if (scrollBy != 0) {
            gridView.smoothScrollBy(scrollBy, 10);
            gridView.handler.removeCallbacks(this);
            gridView.handler.postDelayed(this, 25);
        }
        gridView.onDragPositionChanged(gridView.moveX, gridView.moveY);
    }
}
