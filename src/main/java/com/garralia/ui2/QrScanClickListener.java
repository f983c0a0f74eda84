/*
 * Starts MipcaActivityCapture for a result with request code 6 when the scan button is clicked. An
 * ActivityNotFoundException is caught, so the click does nothing instead of crashing.
 */
package com.garralia.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class QrScanClickListener implements View.OnClickListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    /*
    * 二维码扫描监听
    * */
    QrScanClickListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(searchPanel.browser, MipcaActivityCapture.class);
            searchPanel.browser.startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException e) {
            e.toString();
        }
    }
}
