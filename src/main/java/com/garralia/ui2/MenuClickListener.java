/*
 * Handles clicks on the main menu popup by item id: switching full screen, swapping day and night
 * styling, opening the MixPager screen or the setting popup, and exiting. Each branch reads and
 * writes the static flags on QingBrowser (inFullScreenMode, nightMode, themeIndex) as well as the
 * browser's views, so those flags must match the screen when a click arrives. Every branch except
 * exit ends by dismissing mainMenuPopup.
 */
package com.garralia.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.QingBrowser.R;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

class MenuClickListener implements View.OnClickListener {

    final QingBrowser browser;

    MenuClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_quanping:
                // When leaving full screen, the tint is the night colour in night mode and
                // otherwise the current theme's entry in ScreenUtils.themeColors, so themeIndex
                // must be a valid index there.
                if (QingBrowser.inFullScreenMode) {
                    int tintColor;
                    if (QingBrowser.nightMode) {
                        tintColor = R.color.theme_night;
                    } else {
                        tintColor = ScreenUtils.themeColors[QingBrowser.themeIndex];
                    }

                    this.browser.statusBarTinter.showTint(tintColor);
                    // The top toolbar comes back only when the current tab's pager is not on page
                    // 0, while toolbarMain is shown again in every case.
                    if (this.browser.pageIds[this.browser.currentPageIndex] != 0) {
                        QingBrowser.toolBar.setVisibility(View.VISIBLE);
                    }

                    this.browser.toolbarMain.setVisibility(View.VISIBLE);
                    this.browser.setFullScreen(false);
                    // menuButtons[0] gets the enter icon after leaving full screen and the exit
                    // icon after entering, so its picture always offers the opposite of the
                    // current state.
                    this.browser.menuButtons[0].setBackgroundResource(R.drawable.menu_quanping);
                    QingBrowser.inFullScreenMode = false;
                } else {
                    this.browser.statusBarTinter.hideTint();
                    QingBrowser.toolBar.setVisibility(View.GONE);
                    this.browser.toolbarMain.setVisibility(View.GONE);
                    this.browser.setFullScreen(true);
                    this.browser.menuButtons[0].setBackgroundResource(R.drawable.menu_exit_quanping);
                    QingBrowser.inFullScreenMode = true;
                }

                this.browser.mainMenuPopup.dismiss();
                break;
            case R.id.menu_night_mode:
                // The tool button fades in from 0.1 to full opacity over two seconds in either
                // direction. The brightness values put on this editor are only saved by the commit
                // after the branch.
                AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
                animation.setDuration(2000L);
                SharedPreferences.Editor editor = this.browser.brightnessPrefs.edit();
                int count;
                if (!QingBrowser.nightMode) {
                    // The status bar tint is replaced only when neither inFullScreenMode nor
                    // fullscreen is set; otherwise the tint is left as it is.
                    if (!QingBrowser.inFullScreenMode && !QingBrowser.fullscreen) {
                        this.browser.statusBarTinter.replaceTint(R.color.theme_night);
                    }

                    QingBrowser.toolBar.setBackgroundResource(R.drawable.toolbar_night);
                    this.browser.toolButton.startAnimation(animation);
                    this.browser.toolButton.setBackgroundResource(R.drawable.tool_night);
                    this.browser.historyList.setBackgroundColor(Color.parseColor("#363636"));
                    // Each bottom button takes the icon at its own index, so nightMenuIcons needs
                    // at least as many entries as bottomButtons. bottomButtons also needs at least
                    // six entries for the text colour set at index 5.
                    count = this.browser.bottomButtons.length;

                    for (int i = 0; i < count; ++i) {
                        this.browser.bottomButtons[i].setBackgroundResource(QingBrowser.nightMenuIcons[i]);
                    }

                    this.browser.bottomButtons[5].setTextColor(this.browser.resources.getColor(R.color.night_text_color));
                    this.browser.toolbarMain.setBackgroundResource(R.drawable.toolbar_night);
                    QingBrowser.nightMode = true;
                    // The new mode is stored in the private is_night preferences with commit,
                    // which writes it before the call returns.
                    this.browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", QingBrowser.nightMode).commit();
                    this.browser.menuButtons[1].setBackgroundResource(R.drawable.menu_day_mode);
                    this.browser.editBar.setBackgroundColor(Color.parseColor("#363636"));
                    this.browser.speakButton.setTextColor(this.browser.resources.getColor(R.color.night_text_color));
                    this.browser.lastPointButton.setTextColor(this.browser.resources.getColor(R.color.night_text_color));
                    this.browser.nextPointButton.setTextColor(this.browser.resources.getColor(R.color.night_text_color));
                    // Night mode forces brightness 50 and records it as the seekbar value with
                    // default_brightness false. Day mode restores readSystemBrightness() and sets
                    // the flag back to true.
                    this.browser.setScreenBrightness(50);
                    editor.putInt("seekbar_progress", 50);
                    editor.putBoolean("default_brightness", false);

                    // Only the first pageCount entries of tabViews are switched; any entries past
                    // that count keep their old mode.
                    for (int i = 0; i < this.browser.pageCount; ++i) {
                        this.browser.tabViews[i].setNightMode(true);
                    }
                } else {
                    if (!QingBrowser.inFullScreenMode && !QingBrowser.fullscreen) {
                        this.browser.statusBarTinter.replaceTint(ScreenUtils.themeColors[QingBrowser.themeIndex]);
                    }

                    // With webBackgroundType 8, the toolbar is cleared to transparent and uses the
                    // first tool icon. Otherwise both the toolbar background and the tool icon
                    // come from the index saved under theme in the private theme preferences,
                    // which defaults to 0.
                    if (QingBrowser.webBackgroundType == 8) {
                        QingBrowser.toolBar.setBackgroundColor(Color.TRANSPARENT);
                        this.browser.toolButton.setBackgroundResource(QingBrowser.themeToolIcons[0]);
                    } else {
                        QingBrowser.toolBar.setBackgroundResource(ScreenUtils.themeBackgrounds[this.browser.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                        this.browser.toolButton.setBackgroundResource(QingBrowser.themeToolIcons[this.browser.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                    }

                    this.browser.toolbarMain.setBackgroundColor(Color.TRANSPARENT);
                    this.browser.toolButton.startAnimation(animation);
                    this.browser.historyList.setBackgroundColor(Color.WHITE);
                    // Theme index 12 takes classicMenuIcons and every other theme takes
                    // dayMenuIcons. This is the same test NavigationClickListener uses to choose
                    // its forward and stop icons.
                    if (QingBrowser.themeIndex == 12) {
                        count = this.browser.bottomButtons.length;

                        for (int i = 0; i < count; ++i) {
                            this.browser.bottomButtons[i].setBackgroundResource(QingBrowser.classicMenuIcons[i]);
                        }
                    } else {
                        count = this.browser.bottomButtons.length;

                        for (int i = 0; i < count; ++i) {
                            this.browser.bottomButtons[i].setBackgroundResource(QingBrowser.dayMenuIcons[i]);
                        }
                    }

                    this.browser.bottomButtons[5].setTextColor(Color.parseColor("#333333"));
                    QingBrowser.nightMode = false;
                    this.browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", QingBrowser.nightMode).commit();
                    this.browser.menuButtons[1].setBackgroundResource(R.drawable.menu_night_mode);
                    // The custom background is reapplied to rootLayout only on the way back to day
                    // mode.
                    ThemeBackground.applyCustomBackground(this.browser, this.browser.rootLayout);
                    this.browser.editBar.setBackgroundColor(Color.WHITE);
                    this.browser.speakButton.setTextColor(Color.BLACK);
                    this.browser.lastPointButton.setTextColor(Color.BLACK);
                    this.browser.nextPointButton.setTextColor(Color.BLACK);
                    // The applied brightness and the stored seekbar_progress come from two
                    // separate readSystemBrightness calls, and default_brightness is set to true.
                    this.browser.setScreenBrightness(this.browser.readSystemBrightness());
                    editor.putInt("seekbar_progress", this.browser.readSystemBrightness());
                    editor.putBoolean("default_brightness", true);

                    for (int i = 0; i < this.browser.pageCount; ++i) {
                        this.browser.tabViews[i].setNightMode(false);
                    }
                }

                // A single commit saves the seekbar_progress and default_brightness pair set by
                // either branch; after that the current web view reloads and the menu closes.
                editor.commit();
                this.browser.currentWebView().reload();
                this.browser.mainMenuPopup.dismiss();
                break;
            case R.id.menu_bookmark_with_viewrecord:
                try {
                    // Request code 2 tags the result that MixPager returns to the browser. If no
                    // activity matches, the ActivityNotFoundException is ignored and the menu
                    // still closes.
                    Intent intent = new Intent(this.browser, MixPager.class);
                    this.browser.startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException ignored) {
                    ;
                }

                this.browser.mainMenuPopup.dismiss();
                break;
            case R.id.menu_setting:
                // The popup is prepared before it is shown, anchored at the bottom with no offset.
                this.browser.buildSettingPopup();
                this.browser.settingPopup.showAtLocation(this.browser.rootLayout, Gravity.BOTTOM, 0, 0);
                this.browser.mainMenuPopup.dismiss();
                break;
            case R.id.menu_exit:
                // finish is followed by System.exit(0), which ends the whole process. As the last
                // case it needs no break, and the menu is not dismissed first.
                this.browser.finish();
                System.exit(0);
        }

    }
}
