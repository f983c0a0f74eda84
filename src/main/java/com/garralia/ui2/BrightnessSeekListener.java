/*
 * Applies and saves brightness only when the user lets go of the slider; progress changes during
 * dragging are ignored.
 */
package com.garralia.ui2;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final QingBrowser browser;

    BrightnessSeekListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = browser.brightnessSeekBar.getProgress();
        // Progress is clamped to at least 30, so releasing the slider at 12 applies and stores 30.
        if (progress < 30) {
            progress = 30;
        }
        browser.setScreenBrightness(progress);
        // Moving the slider turns off the system-brightness box and stores default_brightness as
        // false to match.
        browser.systemBrightnessBox.setChecked(false);
        SharedPreferences.Editor editor = browser.brightnessPrefs.edit();
        editor.putBoolean("default_brightness", false);
        editor.putInt("seekbar_progress", progress);
        editor.commit();
    }
}
