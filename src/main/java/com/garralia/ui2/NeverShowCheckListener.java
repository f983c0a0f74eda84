package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class NeverShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final QingBrowser browser;

    NeverShowCheckListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // "show" in the "show_close_window" file decides whether BACK on the start page asks
        // before exiting; checking "don't show again" turns it off.
        SharedPreferences prefs = browser.getSharedPreferences("show_close_window", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show", !isChecked);
        editor.commit();
    }
}
