/*
 * Dispatches taps in the tool menu by position, from 0 to 9. Each position opens one feature for
 * the web view given at construction or, for sharing, for the browser's current page. The popup is
 * dismissed before the switch, so every tap also closes the menu, and positions outside 0 to 9
 * only close it. Activities started for a result use request codes 12, 6 and 9, and Android
 * returns each code with that activity's result.
 */
package com.garralia.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.QingBrowser.R;
import com.garralia.clean.FindInPageDialog;
import com.garralia.local.GestureWebView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final QingBrowser browser;
    final GestureWebView webView;

    MenuItemClickListener(QingBrowser browser, GestureWebView webView) {
        this.browser = browser;
        this.webView = webView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        browser.toolPopup.dismiss();

        switch (position) {
            case 0:
                browser.showTravelTimer();
                break;
            case 1:
                browser.showBookmarkEdit(webView.getTitle(), webView.getUrl());
                break;
            // If capturing throws, the static cropBitmap is recycled and cleared so that no bitmap
            // left from the failed capture keeps holding memory.
            case 2: // capturePage
                try {
                    browser.capturePage(webView);
                } catch (Exception e) {
                    if (QingBrowser.cropBitmap != null && !QingBrowser.cropBitmap.isRecycled()) {
                        QingBrowser.cropBitmap.recycle();
                        QingBrowser.cropBitmap = null;
                    }
                }
                break;
            case 3: // Traffic Monitor
                intent = new Intent(browser, DataTrafficTool.class);
                browser.startActivityForResult(intent, 12);
                break;
            case 4:
                intent = new Intent(browser, MipcaActivityCapture.class);
                browser.startActivityForResult(intent, 6);
                break;
            case 5: // FindInPageDialog
                FindInPageDialog findDialog = new FindInPageDialog(browser, webView, browser.webFrame);
                findDialog.showKeywordInput();
                break;
            case 6:
                browser.startCropActivity(webView);
                break;
            case 7:
                // Shares the current page, or the app itself on the start page
                String title = "";
                GestureWebView currentWebView = browser.currentWebView();
                if (currentWebView != null) {
                    title = currentWebView.getTitle();
                    // A page with no title yet yields null, which is turned into an empty string
                    // so the equals checks below can run.
                    if (title == null) {
                        title = "";
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/*");
                    // A page id of 0 marks the start page, for which the app's own share subject
                    // and text are sent instead of a page link.
                    if (browser.pageIds[browser.currentPageIndex] == 0) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, browser.resources.getString(R.string.app_share_title));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, browser.resources.getString(R.string.app_share_content));
                    } else {
                        // An empty title is replaced by placeholder strings in both subject and
                        // body. The body is the share-from line, the title and the URL followed by
                        // share_content.
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.equals("") ? browser.resources.getString(R.string.no_theme) : title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, browser.resources.getString(R.string.app_share_from) + "\n" +
                                (title.equals("") ? browser.resources.getString(R.string.no_title) : title) + "\n" +
                                currentWebView.getUrl() + browser.resources.getString(R.string.share_content));
                    }
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can take the chooser, the exception is swallowed and nothing is
                    // shown.
                    try {
                        browser.startActivity(Intent.createChooser(shareIntent, browser.resources.getString(R.string.share)));
                    } catch (ActivityNotFoundException e) {
                        // Exception handled silently
                    }
                } else {
                    // Without a current page nothing is shared, and a failure toast appears
                    // instead.
                    browser.toaster.showToast(browser.resources.getString(R.string.share_failed));
                }
                break;
            case 8: // Web Background
                intent = new Intent(browser, WebBG.class);
                browser.startActivityForResult(intent, 9);
                break;
            case 9:
                // The reload schedule manager is created on first use and kept in the browser, so
                // later taps toggle the same timer.
                if (browser.reloadScheduleManager == null) {
                    browser.reloadScheduleManager = new ReloadScheduleManager(browser, browser);
                }
                browser.reloadScheduleManager.toggleReloadTimer();
                break;
        }
    }
}
