/*
 * Restores the menu button's closed-state icon when the menu popup is dismissed. Night mode wins
 * over the theme, theme index 12 gets its own icon, and every other theme uses the default one.
 */
package com.garralia.ui2;

import android.widget.PopupWindow;

import com.QingBrowser.R;

class MenuWindowDismissListener implements PopupWindow.OnDismissListener {
    final QingBrowser browser;

    MenuWindowDismissListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onDismiss() {
        if (QingBrowser.nightMode) {
            browser.bottomButtons[0].setBackgroundResource(R.drawable.menu_open_night);
        } else {
            if (QingBrowser.themeIndex == 12) {
                browser.bottomButtons[0].setBackgroundResource(R.drawable.menu_open_c);
            } else {
                browser.bottomButtons[0].setBackgroundResource(R.drawable.menu_open);
            }
        }
    }
}
