/*
 * Opens the search engine chooser when its view is clicked, handing the browser's static toolBar
 * view to showSearchEngines.
 */
package com.garralia.ui2;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final QingBrowser browser;

    ActionClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.showSearchEngines(QingBrowser.toolBar);
    }
}
