package com.garralia.nativ;

import android.view.View;

/**
 * Shows the busy indicator once its anchor view has been attached to a window.
 */
class PendingShowRunnable implements Runnable {
    final NativeHelper owner;
    final View anchor;
    
    PendingShowRunnable(NativeHelper helper, View view) {
        owner = helper;
        anchor = view;
    }
    
    @Override
    public void run() {
        owner.pendingShow = null;
        owner.show(anchor);
    }
}
