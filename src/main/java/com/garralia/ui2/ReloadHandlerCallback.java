/*
 * Reloads whichever tab is current when each timer message arrives, so switching tabs changes the
 * reload target; with no current WebView nothing happens.
 */
package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

class ReloadHandlerCallback implements Handler.Callback {
    // 外部管理器引用
    final ReloadScheduleManager reloadManager;

    ReloadHandlerCallback(ReloadScheduleManager _manager) {
        super();
        reloadManager = _manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 重载当前的WebView
        reloadManager.reloadTarget = reloadManager.browser.currentWebView();

        if (reloadManager.reloadTarget != null) {
            reloadManager.reloadTarget.reload();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
