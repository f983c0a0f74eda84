/*
 * Handles the settings popup buttons by switching on the clicked view's id. The font buttons move
 * a stored step in save_brightness and call refresh(). The image button flips
 * QingBrowser.blockImages, saves it, reapplies page settings and swaps the button's drawable. The
 * other buttons dismiss the popup and then either open an activity or flip the stored orientation.
 * Each value is committed before it is applied. An id matching no case changes nothing.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

/**
 * Buttons of the settings popup: font size, block images, download manager, orientation, more
 * settings and theme.
 */
class ToolMenuClickListener implements View.OnClickListener {
    final QingBrowser browser;
    final GestureWebView webView;
    final boolean nightMode;

    ToolMenuClickListener(QingBrowser browser, GestureWebView webView, boolean nightMode) {
        this.browser = browser;
        this.webView = webView;
        this.nightMode = nightMode;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = browser.getSharedPreferences("save_brightness", Context.MODE_PRIVATE);
        // The font size is a step from 1 (smallest) to 5 (largest); 3 is normal.
        int fontSize = prefs.getInt("fontsize", 3);
        Intent intent;
        switch (view.getId()) {
            case R.id.fontsize_small:
                // The step stops at 1: tapping small at 1 stores 1 again.
                if (fontSize > 1) {
                    fontSize--;
                }
                prefs.edit().putInt("fontsize", fontSize).commit();
                refresh();
                break;
            case R.id.fontsize_normal:
                // Normal stores 3 directly, whatever the current step is.
                prefs.edit().putInt("fontsize", 3).commit();
                refresh();
                break;
            case R.id.fontsize_large:
                // The step is capped at 5: from 4 one tap gives 5, and a further tap stores 5
                // again.
                if (fontSize < 5) {
                    fontSize++;
                }
                prefs.edit().putInt("fontsize", fontSize).commit();
                refresh();
                break;
            case R.id.block_picture:
                // The flag is flipped before it is saved, so the stored value, the page settings
                // and the icon all use the new state.
                QingBrowser.blockImages = !QingBrowser.blockImages;
                browser.getSharedPreferences("nshowImage", Context.MODE_PRIVATE).edit()
                        .putBoolean("nshowImage", QingBrowser.blockImages).commit();
                browser.applyPageSettings(webView);
                // Drawable 0 is shown while images are blocked and drawable 1 while they are
                // shown.
                browser.settingButtons[0].setCompoundDrawables(null,
                        browser.settingDrawables[QingBrowser.blockImages ? 0 : 1], null, null);
                break;
            case R.id.download_manage:
                browser.settingPopup.dismiss();
                intent = new Intent(browser, DownLoadManager.class);
                browser.startActivity(intent);
                break;
            case R.id.change_orientation:
                browser.settingPopup.dismiss();
                SharedPreferences landscapePrefs = browser.getSharedPreferences("landscape", Context.MODE_PRIVATE);
                // A missing key counts as portrait, so the first tap stores true and turns the
                // screen to landscape.
                boolean landscape = !landscapePrefs.getBoolean("landscape", false);
                landscapePrefs.edit().putBoolean("landscape", landscape).commit();
                browser.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.more_setting:
                browser.settingPopup.dismiss();
                intent = new Intent(browser, OtherSettings.class);
                // Request codes 5 and 4 are the ones the browser's result handling matches on.
                browser.startActivityForResult(intent, 5);
                break;
            case R.id.view_custom:
                browser.settingPopup.dismiss();
                intent = new Intent(browser, CustomTheme.class);
                browser.startActivityForResult(intent, 4);
                break;
        }
    }

    /**
     * Applies the stored font size to the page, then rebuilds the popup so the font buttons show
     * the new size.
     */
    private void refresh() {
        browser.applyPageSettings(webView);
        browser.settingPopup.dismiss();
        browser.buildSettingPopup();
        // settingPopup is read again after buildSettingPopup, so the popup shown here is whatever
        // that call left in the field.
        browser.settingPopup.showAtLocation(browser.rootLayout, Gravity.BOTTOM, 0, 0);
    }
}
