package com.garralia.ui2;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

/**
 * Follows the page shown in the current window's pager: keeps pageIds, the bars and the address
 * text current.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final QingBrowser browser;

    PageChangeListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageSelected(int position) {
        browser.pageIds[browser.currentPageIndex] = position;
        // Page 0 is the start page: the toolbar and loading bar are hidden and blankPage is set.
        if (position == 0) {
            QingBrowser.toolBar.setVisibility(View.GONE);
            browser.loadingBar.setVisibility(View.GONE);
            QingBrowser.blankPage = true;
        } else {
            if (!QingBrowser.inFullScreenMode) {
                QingBrowser.toolBar.setVisibility(View.VISIBLE);
            }
            QingBrowser.blankPage = false;
            GestureWebView webView = browser.currentWebView();
            if (webView != null) {
                browser.addressEdit.setText(webView.getTitle() == null
                        ? browser.resources.getString(R.string.no_title) : webView.getTitle());
            }
        }
        // Back is dimmed on the first page and forward on the last one.
        browser.bottomButtons[1].setAlpha(position == 0 ? 0.5f : 1f);
        browser.bottomButtons[2].setAlpha(
                position == browser.pagers[browser.currentPageIndex].getAdapter().getCount() - 1 ? 0.5f : 1f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }
}
