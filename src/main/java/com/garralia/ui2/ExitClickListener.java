/*
 * Quits the app. When the clearTrace preference saved by ClearTraceCheckListener is true, browsing
 * data is wiped first; the preference counts as false when it was never set.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final QingBrowser browser;

    ExitClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences clearTracePrefs = browser.getSharedPreferences("clearTrace", Context.MODE_PRIVATE);
        if (clearTracePrefs.getBoolean("clearTrace", false) == true) {
            browser.clearBrowsingData();
        }
        // finish is followed by System.exit, which ends the whole process.
        browser.finish();
        System.exit(0);
        browser.exitDialog.dismiss();
    }
}
