/*
 * Persists the clear-traces-on-exit switch as the boolean "clearTrace" in the preferences file of
 * the same name, which ExitClickListener reads before quitting. Because commit writes
 * synchronously, the value is stored by the time this callback returns.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ClearTraceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final QingBrowser browser;

    ClearTraceCheckListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = browser.getSharedPreferences("clearTrace", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (isChecked == true) {
            editor.putBoolean("clearTrace", true);
        } else {
            editor.putBoolean("clearTrace", false);
        }
        editor.commit();
    }
}
