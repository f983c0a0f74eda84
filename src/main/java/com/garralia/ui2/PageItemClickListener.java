/*
 * Switches the visible tab when an entry in the tab grid is tapped. It shows the chosen pager,
 * hides the current one and halts the page being left. It then makes the chosen index current and
 * looks up that page's web view by the id stored in pageIds. Finally it updates the toolbar and
 * address bar for that page, applies its settings and closes the tab popup.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.EditText;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

class PageItemClickListener implements View.OnClickListener {
    final PageListAdapter adapter;
    final int position;

    PageItemClickListener(PageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already current does nothing, and the popup stays open.
        if (position != adapter.browser.currentPageIndex) {
            adapter.browser.addressEdit = (EditText) adapter.browser.findViewById(R.id.e1);
            adapter.browser.pagers[position].setVisibility(View.VISIBLE);
            adapter.browser.pagers[adapter.browser.currentPageIndex].setVisibility(View.GONE);

            GestureWebView currentWebView = adapter.browser.currentWebView();
            if (currentWebView != null) {
                currentWebView.stopLoading();
                currentWebView.onResume();
                currentWebView.onPause();
            }

            adapter.browser.currentPageIndex = position;
            adapter.browser.pagers[adapter.browser.currentPageIndex] =
                    adapter.browser.pagers[position];
            GestureWebView newWebView = (GestureWebView) adapter.browser.pagers[
                    adapter.browser.currentPageIndex].findViewById(
                    adapter.browser.pageIds[adapter.browser.currentPageIndex]);

            // A page id of 0 is the start page: the toolbar and loading bar are hidden and the
            // static blankPage flag is set. Any other id shows the toolbar and clears the flag.
            if (adapter.browser.pageIds[adapter.browser.currentPageIndex] == 0) {
                QingBrowser.toolBar.setVisibility(View.GONE);
                adapter.browser.loadingBar.setVisibility(View.GONE);
                QingBrowser.blankPage = true;
            } else {
                QingBrowser.toolBar.setVisibility(View.VISIBLE);
                QingBrowser.blankPage = false;
            }

            // An empty title is shown as a single space.
            adapter.browser.addressEdit.setText(
                    "".equals(newWebView.getTitle()) ? " " : newWebView.getTitle());
            adapter.browser.applyPageSettings(newWebView);
            adapter.browser.buildPagePopup.dismiss();
        }
    }
}
