/*
 * Settings screen for downloads: it shows the stored limit on concurrent download tasks and the
 * last folder name of the saved download path, and connects the back, minus, plus and path buttons
 * to one SetsClickListener. onCreate first applies the shared display preferences (night mode,
 * brightness, orientation, full screen, status-bar tint) through loadSettings. It then reads the
 * task limit from the "TASK" preferences and finds and fills the views. The order matters:
 * initViews reads nightMode and permitTask and uses every view field, so it must run after
 * loadSettings, the preference read and findViews.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

@SuppressWarnings("ResourceType")
public class DownloadSets extends Activity {
    private Button backButton;// 返回按鈕
    private Button reduceButton;// 減按鈕
    private Button addButton;// 加按鈕
    private Button pathButton;// 路徑設定按鈕
    private TextView maxTaskText;// 文字
    TextView maxTaskCountText;// 數字
    private TextView savePathText;// 下載路徑
    private LinearLayout rootLayout;// 根布局
    /**
     * Set from the "is_night" preferences in loadSettings; initViews uses it to choose between the
     * night and day colours.
     */
    private boolean nightMode;// 日夜間模式
    /**
     * Task limit shown in maxTaskCountText, taken from "PERMIT_TASK" in the "TASK" preferences; it
     * is 3 when nothing is stored.
     */
    int permitTask;// 最多允許的任務數
    private SetsClickListener clickListener;// 單擊事件

    /**
     * Binds each widget field to its view in activity_download_sets. It must run after
     * setContentView, and before initViews, which dereferences every field.
     */
    private void findViews() {
        backButton = (Button) findViewById(R.id.download_set_backtomain);
        reduceButton = (Button) findViewById(R.id.download_set_maxtask_cut);
        addButton = (Button) findViewById(R.id.download_set_maxtask_add);
        pathButton = (Button) findViewById(R.id.download_set_path_sets);
        maxTaskText = (TextView) findViewById(R.id.download_set_maxtask_text);
        maxTaskCountText = (TextView) findViewById(R.id.download_set_maxtask_count);
        savePathText = (TextView) findViewById(R.id.download_set_save_path);
        rootLayout = (LinearLayout) findViewById(R.id.download_set_layout);
    }

    /**
     * Maps a 0–255 brightness value onto the window's 0.0–1.0 screenBrightness, so 255 gives full
     * brightness and 128 gives about 0.50. Only this window changes, not the system setting.
     */
    private void setScreenBrightness(int progress) {
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.screenBrightness = (float) (progress / 255.0F);
        getWindow().setAttributes(localLayoutParams);
    }

    private void initViews() {
        backButton.setText(getResources().getString(R.string.download_set_back));
        reduceButton.setText(getResources().getString(R.string.reduce));
        addButton.setText(getResources().getString(R.string.add));
        maxTaskText
                .setText(getResources().getString(R.string.download_task_limit));
        // Concatenating with an empty string turns the int into text, so 3 becomes "3".
        maxTaskCountText.setText(permitTask + "");
        String saveP = getSharedPreferences("settings", MODE_PRIVATE)
                .getString("download_path", "");
        // Only the part after the last '/' is shown, so "/sdcard/Download" shows "Download". With
        // no stored path, lastIndexOf returns -1, the substring starts at 0, and the whole empty
        // string is shown.
        savePathText.setText(saveP.substring(saveP.lastIndexOf('/') + 1));
        pathButton.setText(getResources().getString(R.string.download_task_path));
        clickListener = new SetsClickListener(this);
        backButton.setOnClickListener(clickListener);
        reduceButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        pathButton.setOnClickListener(clickListener);
        // Night mode uses the night text colour on a dark grey background. Day mode uses black
        // text, a white back button on the selected theme's background, and a white root that
        // ThemeBackground may then replace with a custom background.
        if (nightMode) {
            backButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            reduceButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            addButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            pathButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            savePathText.setTextColor(Color.WHITE);
            maxTaskText.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            maxTaskCountText.setTextColor(Color.WHITE);
            rootLayout.setBackgroundColor(Color.parseColor("#363636"));
        } else {
            backButton.setTextColor(Color.WHITE);
            reduceButton.setTextColor(Color.BLACK);
            addButton.setTextColor(Color.BLACK);
            pathButton.setTextColor(Color.BLACK);
            savePathText.setTextColor(Color.BLACK);
            maxTaskText.setTextColor(Color.BLACK);
            maxTaskCountText.setTextColor(Color.BLACK);
            // The theme index stored under "theme" (0 when unset) selects the entry in
            // ScreenUtils.themeBackgrounds.
            backButton
                    .setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences(
                            "theme", MODE_PRIVATE).getInt("theme", 0)]);
            rootLayout.setBackgroundColor(Color.WHITE);
            ThemeBackground.applyCustomBackground(this, rootLayout);
        }
    }

    /**
     * Returns the system brightness setting, or 0 when the setting cannot be found. loadSettings
     * uses it only as the fallback when no brightness was saved.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return systemBrightness;
    }

    /**
     * Applies the display preferences: night flag, saved brightness, fixed landscape or portrait
     * orientation (portrait by default) and full screen. Outside full screen it also tints the
     * status bar with the night colour or the current theme colour.
     */
    private void loadSettings() {
        nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean(
                "is_night", false);
        SharedPreferences brightnessPrefs = getSharedPreferences(
                "save_brightness", MODE_PRIVATE);
        int brightness = brightnessPrefs.getInt("seekbar_progress",
                getSystemBrightness());
        setScreenBrightness(brightness);
        SharedPreferences landscapePrefs = getSharedPreferences(
                "landscape", MODE_PRIVATE);
        if (landscapePrefs.getBoolean("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean isFullScreen = getSharedPreferences("settings", MODE_PRIVATE)
                .getBoolean("fullscreen", false);
        ScreenUtils fullScreenUtil = new ScreenUtils(this);
        fullScreenUtil.setFullScreen(isFullScreen, this);
        if (!isFullScreen) {
            StatusBarTint tintManager = new StatusBarTint(this);
            if (nightMode) {
                tintManager.showTint(R.color.theme_night);
            } else {
                int theme = getSharedPreferences("theme", MODE_PRIVATE)
                        .getInt("theme", 0);
                tintManager.showTint(ScreenUtils.themeColors[theme]);
            }
        }
    }

    /**
     * Back only closes the screen; nothing is saved here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_sets);
        loadSettings();
        SharedPreferences taskPerferences = getSharedPreferences("TASK",
                MODE_PRIVATE);
        // Read before findViews and initViews because initViews writes this value into the count
        // text.
        permitTask = taskPerferences.getInt("PERMIT_TASK", 3);
        findViews();
        initViews();
    }
}
