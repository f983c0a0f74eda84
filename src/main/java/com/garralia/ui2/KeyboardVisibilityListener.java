/*
 * Runs on each global layout pass. In portrait it toggles the dictionary layout by comparing the
 * screen height with the home layout's height; in landscape it hides the dictionary and shows the
 * main toolbar unless full-screen mode is on.
 */
package com.garralia.ui2;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;
    // 显示指标
    final DisplayMetrics metrics;

    KeyboardVisibilityListener(HomepageView _searchPanel, DisplayMetrics _metrics) {
        super();
        searchPanel = _searchPanel;
        metrics = _metrics;
    }

    @Override
    public void onGlobalLayout() {
        if (searchPanel.browser.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, with heightPixels 1920 and a home layout 1100 px high, the gap is 820,
            // which is over 300, so the dictionary shows. A height of 0 means the layout has not
            // been measured yet and hides it.
            if (metrics.heightPixels - searchPanel.homeLayout.getHeight() > 300 && searchPanel.homeLayout.getHeight() != 0 && !QingBrowser.inFullScreenMode) {
                // 显示词典布局
                searchPanel.dictionaryLayout.setVisibility(View.VISIBLE);
            } else {
                // 隐藏词典布局
                searchPanel.dictionaryLayout.setVisibility(View.GONE);
            }
        } else {
            if (!QingBrowser.inFullScreenMode) {
                searchPanel.browser.toolbarMain.setVisibility(View.VISIBLE);
            }
            searchPanel.dictionaryLayout.setVisibility(View.GONE);
        }
    }
}
