package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows pressView over the touched toolbar button while a finger is down.
 */
class DragTouchListener implements View.OnTouchListener {

    final QingBrowser browser;

    DragTouchListener(QingBrowser browser) {
        this.browser = browser;
        this.detached = true;
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param view  The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While detached is true, pressView is not in toolbarMain. A down that finds the flag
        // false removes the leftover view instead of adding a second one.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!this.detached) {
                    this.browser.toolbarMain.removeView(this.browser.pressView);
                    this.detached = true;
                } else {
                    // Placed 5 px left of and 2 px above the touched view.
                    this.browser.pressView.setX(view.getX() - 5.0F);
                    this.browser.pressView.setY(view.getY() - 2.0F);
                    this.browser.toolbarMain.addView(this.browser.pressView);
                    this.detached = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.browser.toolbarMain.removeView(this.browser.pressView);
                this.detached = true;
        }

        // Returns false so the touched view still receives the event and its own click.
        return false;
    }

    private boolean detached;
}
