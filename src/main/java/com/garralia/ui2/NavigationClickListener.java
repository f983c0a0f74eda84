/*
 * Handles the navigation bar buttons. Back and forward move the current tab's pager one page, and
 * the forward button doubles as a stop-loading button; the other buttons return home, reload, call
 * showBuildPage or open the main menu. Every pager move first enables scrolling and touch
 * interception on pagers[currentPageIndex] and treats pageIds[currentPageIndex] as the current
 * page. After a back or forward move, the address field shows the current web view's title.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

class NavigationClickListener implements View.OnClickListener {

    final QingBrowser browser;

    NavigationClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        GestureWebView webView;
        switch (view.getId()) {
            case R.id.web_back:
                // Back does nothing on page 0; otherwise it scrolls with animation to the previous
                // page, for example from page 2 to page 1.
                if (this.browser.pageIds[this.browser.currentPageIndex] != 0) {
                    this.browser.pagers[this.browser.currentPageIndex].setScrollEnabled(true);
                    this.browser.pagers[this.browser.currentPageIndex].setInterceptTouchEvent(true);
                    this.browser.pagers[this.browser.currentPageIndex].scrollToPage(this.browser.pageIds[this.browser.currentPageIndex] - 1, true);
                    webView = this.browser.currentWebView();
                    if (webView != null) {
                        EditText addressView = this.browser.addressEdit;
                        String title;
                        // A null title is shown as the no_title string instead.
                        if (webView.getTitle() == null) {
                            title = this.browser.resources.getString(R.string.no_title);
                        } else {
                            title = webView.getTitle();
                        }

                        addressView.setText(title);
                    }
                }
                break;
            case R.id.web_forward:
                // pageNavigable picks the mode: when set, the button shows the forward icon and
                // moves forward; when clear, it shows the stop icon and stops the current load.
                // Icons are chosen in this order: night first, then theme 12's, then the day icon.
                if (QingBrowser.pageNavigable) {

                    if (QingBrowser.nightMode) {
                        view.setBackgroundResource(R.drawable.web_forward_night);
                    } else if (QingBrowser.themeIndex == 12) {
                        view.setBackgroundResource(R.drawable.menu_forward_c);
                    } else {
                        view.setBackgroundResource(R.drawable.web_forward);
                    }

                    // Forward moves only while the page is below the adapter's last index. With 3
                    // pages, page 1 goes to page 2, but page 2 stays where it is.
                    if (this.browser.pageIds[this.browser.currentPageIndex] < this.browser.pagers[this.browser.currentPageIndex].getAdapter().getCount() - 1) {
                        this.browser.pagers[this.browser.currentPageIndex].setScrollEnabled(true);
                        this.browser.pagers[this.browser.currentPageIndex].setInterceptTouchEvent(true);
                        this.browser.pagers[this.browser.currentPageIndex].scrollToPage(this.browser.pageIds[this.browser.currentPageIndex] + 1, true);
                        webView = this.browser.currentWebView();
                        if (webView != null) {
                            EditText addressView = this.browser.addressEdit;
                            String title;
                            if (webView.getTitle() == null) {
                                title = this.browser.resources.getString(R.string.no_title);
                            } else {
                                title = webView.getTitle();
                            }

                            addressView.setText(title);
                        }
                    }
                } else {
                    if (QingBrowser.nightMode) {
                        view.setBackgroundResource(R.drawable.web_stopload_night);
                    } else if (QingBrowser.themeIndex == 12) {
                        view.setBackgroundResource(R.drawable.menu_stoploading_c);
                    } else {
                        view.setBackgroundResource(R.drawable.web_stopload_day);
                    }

                    webView = this.browser.currentWebView();
                    if (webView != null) {
                        // The web view is resumed, then paused, then told to stop loading, so it
                        // is left in the paused state.
                        webView.onResume();
                        webView.onPause();
                        webView.stopLoading();
                    }
                }
                break;
            case R.id.return_homepage:
                this.browser.pagers[this.browser.currentPageIndex].setScrollEnabled(true);
                this.browser.pagers[this.browser.currentPageIndex].setInterceptTouchEvent(true);
                // Home jumps straight to page 0 without animation, even when the pager is already
                // there.
                this.browser.pagers[this.browser.currentPageIndex].scrollToPage(0, false);
                break;
            case R.id.reload_web:
                // Type 1 is Animation.RELATIVE_TO_SELF, so the reload button spins once
                // counter-clockwise about its centre in 400 ms. The current web view reloads only
                // if it is not null.
                RotateAnimation animation = new RotateAnimation(360.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                animation.setDuration(400L);
                this.browser.bottomButtons[4].startAnimation(animation);
                webView = this.browser.currentWebView();
                if (webView != null) {
                    webView.reload();
                }
                break;
            case R.id.xinjian:
                this.browser.showBuildPage();
                break;
            case R.id.main_menu:
                this.browser.showMainMenu(false);
        }
    }
}
