package com.garralia.nativ;

import android.view.View;

/**
 * Shows the busy indicator once its anchor view has been attached to a window.
 */
class PendingShowRunnable implements Runnable {
    final BusyIndicator owner;
    final View anchor;
    
    PendingShowRunnable(BusyIndicator indicator, View view) {
        owner = indicator;
        anchor = view;
    }
    
    @Override
    public void run() {
        owner.pendingShow = null;
        owner.show(anchor);
    }
}
