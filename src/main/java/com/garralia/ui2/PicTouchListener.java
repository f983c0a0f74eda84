/*
 * Tells taps apart from drags on the picture view. The down position is saved on the viewer, and
 * an up within 50 px of it on both axes toggles the toolbar and the title bar together. Returning
 * false leaves the event unconsumed, so the view's own touch handling still runs.
 */
package com.garralia.ui2;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PicTouchListener implements View.OnTouchListener {
    final OnlinePicViewer viewer;

    PicTouchListener(OnlinePicViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // The start point is stored on the viewer, so ACTION_UP always compares against the
            // most recent down.
            case MotionEvent.ACTION_DOWN:
                viewer.touchStartX = motionEvent.getX();
                viewer.touchStartY = motionEvent.getY();
                viewer.toaster.log(Log.VERBOSE, "x", "" + viewer.touchStartX);
                viewer.toaster.log(Log.VERBOSE, "x", "" + viewer.touchStartX);
                break;
            // Example: a down at (100, 200) and an up at (130, 240) move 30 and 40 px, both under
            // 50, so this counts as a tap. An up at (100, 260) moves 60 px vertically and changes
            // nothing.
            case MotionEvent.ACTION_UP:
                // a short tap toggles the toolbar and title bar
                if (Math.abs(motionEvent.getX() - viewer.touchStartX) < 50 && Math.abs(motionEvent.getY() - viewer.touchStartY) < 50) {
                    if (viewer.toolbar.getVisibility() == View.VISIBLE) {
                        viewer.toolbar.setVisibility(View.GONE);
                        viewer.titleBar.setVisibility(View.GONE);
                        viewer.toaster.log(Log.VERBOSE, "hide", "hide");
                    } else {
                        viewer.toolbar.setVisibility(View.VISIBLE);
                        viewer.titleBar.setVisibility(View.VISIBLE);
                        // Showing the bars also schedules viewer.hideControlsRunnable to run 3000 ms
                        // later.
                        viewer.handler.postDelayed(viewer.hideControlsRunnable, 3000);
                    }
                }
                break;
        }
        return false;
    }
}
