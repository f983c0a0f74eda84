/*
 * Redraws only the sticky child's area, from its top down to the scroll position plus its height
 * and offset, and repeats every 16 ms on the view's own queue.
 */
package com.garralia.nativ;

class StickyRefresher implements Runnable {
    final StickyScrollView stickyView;
    
    StickyRefresher(StickyScrollView view) {
        stickyView = view;
    }
    
    @Override
    public void run() {
        if (stickyView.stickyChild != null) {
            int left = stickyView.stickyChild.getLeft();
            int top = stickyView.stickyChild.getTop();
            int right = stickyView.stickyChild.getRight();
            int bottom = stickyView.getScrollY() + (stickyView.stickyChild.getHeight() + stickyView.stickyOffset);
            stickyView.invalidate(left, top, right, bottom);
        }
        // This reposts itself even when there is no sticky child, so the loop keeps running once
        // it starts.
        stickyView.postDelayed(this, 16L);
    }
}
