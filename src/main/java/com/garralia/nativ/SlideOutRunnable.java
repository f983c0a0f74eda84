package com.garralia.nativ;

import android.view.View;

/**
 * Runs when a slid item has left the grid: puts the item view back in place for reuse and tells
 * the remove listener its position.
 */
class SlideOutRunnable implements Runnable {
    final SlideGridView gridView;
    final View itemView;
    final int position;
    
    SlideOutRunnable(SlideGridView view, View item, int index) {
        gridView = view;
        itemView = item;
        position = index;
    }
    
    @Override
    public void run() {
        itemView.setTranslationY(0);
        if (gridView.removeListener != null) {
            gridView.removeListener.onItemRemoved(position);
        }
    }
}
