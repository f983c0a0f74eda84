/*
 * Dismisses the popup window given at construction whenever it is run, which lets that dismissal
 * be queued as a Runnable.
 */
package com.garralia.ui2;

import android.widget.PopupWindow;

class PopupDismissRunnable implements Runnable {
    final QingBrowser browser;
    final PopupWindow window;

    PopupDismissRunnable(QingBrowser browser, PopupWindow window) {
        this.browser = browser;
        this.window = window;
    }

    @Override
    public void run() {
        window.dismiss();
    }
}
