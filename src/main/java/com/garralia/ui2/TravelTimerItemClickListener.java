package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Travel timer list: a tap jumps to that page of the current window and closes the list.
 */
class TravelTimerItemClickListener implements AdapterView.OnItemClickListener {
    final QingBrowser browser;

    TravelTimerItemClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        browser.pagers[browser.currentPageIndex].setScrollEnabled(true);
        browser.pagers[browser.currentPageIndex].setInterceptTouchEvent(true);
        browser.pagers[browser.currentPageIndex].scrollToPage(position, true);
        browser.travelPopup.dismiss();
    }
}
