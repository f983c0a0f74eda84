/*
 * Switches screen brightness between the system value and the user's own setting, and persists the
 * choice in brightnessPrefs.
 */
package com.garralia.ui2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.CompoundButton;

class BrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {
    final QingBrowser browser;

    BrightnessCheckListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = browser.brightnessPrefs.edit();

        if (isChecked) {
            browser.brightnessSeekBar.setProgress(browser.readSystemBrightness());
            browser.setScreenBrightness(browser.readSystemBrightness());
            editor.putBoolean("default_brightness", isChecked);
        } else {
            editor.putBoolean("default_brightness", isChecked);
        }

        // Both branches store the current system brightness as seekbar_progress. Unchecking
        // therefore keeps the system level as the saved slider value until the slider is moved.
        editor.putInt("seekbar_progress", browser.readSystemBrightness());
        editor.commit();

        // The label's text color shows whether system brightness is in use: one color when
        // checked, another when not.
        if (isChecked) {
            browser.systemBrightnessText.setTextColor(Color.parseColor("#00BFFF"));
        } else {
            browser.systemBrightnessText.setTextColor(Color.parseColor("#A9A9A9"));
        }
    }
}
