/*
 * Shows the text of the asset named "license" under a title, styled by the saved night-mode and
 * theme choices. onCreate reads night mode first. applyPreferences then sets window brightness,
 * orientation, full screen and status-bar tint, and initViews fills and colours the views. Both of
 * those steps branch on nightMode, and initViews also uses resources, so that order matters. The
 * system back key finishes the activity.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

import common.io.text.util.TextReader;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class AboutLicense extends Activity {

    private boolean nightMode;
    private TextView titleText, protectionText;
    private Button backButton;
    private Resources resources;
    private LinearLayout contentLayout;

    /**
     * Returns 0 if the system brightness setting is not found. In this class it only serves as the
     * fallback when no brightness has been saved.
     */
    private int getScreenBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    /**
     * Returns the whole asset as text, or an empty string if opening or reading throws, so a
     * missing asset leaves the license area blank instead of crashing.
     */
    private String readAssetText(String fileName) {
        String text = "";
        try {
            InputStream input = getResources().getAssets().open(fileName);
            text = (new TextReader()).read(input);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        }
        return text;
    }

    private void setScreenBrightness(int level) {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // Maps a 0 to 255 level onto the window's 0.0 to 1.0 brightness; for example, 128 gives
        // about 0.502.
        params.screenBrightness = (float) level / 255F;
        getWindow().setAttributes(params);
    }

    private void applyPreferences() {
        // A brightness saved under "seekbar_progress" wins; the current system brightness applies
        // only when none is saved.
        int brightness = getSharedPreferences("save_brightness", MODE_PRIVATE).getInt("seekbar_progress", getScreenBrightness());
        setScreenBrightness(brightness);
        boolean landscape = getSharedPreferences("landscape", MODE_PRIVATE).getBoolean("landscape", false);
        if (landscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        boolean fullscreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullscreen", false);
        (new ScreenUtils(this)).setFullScreen(fullscreen, this);
        // The tint is applied only outside full screen. Night mode uses the night colour;
        // otherwise the saved theme index, defaulting to 0, picks from ScreenUtils.themeColors.
        if (!fullscreen) {
            StatusBarTint tint = new StatusBarTint(this);
            if (nightMode)
                tint.showTint(R.color.theme_night);
            else
                tint.showTint(ScreenUtils.themeColors[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.license_backtomain);
        contentLayout = (LinearLayout) findViewById(R.id.aboutlicense_layout);
        protectionText = (TextView) findViewById(R.id.license_protection);
        titleText = (TextView) findViewById(R.id.license_title);
        // The same saved theme index, default 0, selects the button background from
        // themeBackgrounds; an index beyond that array would throw.
        backButton.setBackgroundResource(this.nightMode ?
                R.drawable.toolbar_night :
                ScreenUtils.themeBackgrounds[this.getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
        backButton.setText(resources.getString(R.string.about_license_back));
        backButton.setOnClickListener(new AboutCloseListener(this));

        titleText.setText(resources.getString(R.string.about_protection));
        String licenseText = readAssetText("license");
        // trim removes surrounding whitespace, and an empty result from a failed read stays empty.
        licenseText = licenseText.trim();
        protectionText.setText(licenseText);
        if (nightMode) {
            titleText.setTextColor(Color.parseColor("#B0C4DE"));
            protectionText.setTextColor(Color.parseColor("#B0C4DE"));
            backButton.setTextColor(resources.getColor(R.color.night_text_color));
            contentLayout.setBackgroundResource(R.drawable.flow_method_layout_night);
        } else {
            titleText.setTextColor(Color.BLACK);
            protectionText.setTextColor(Color.BLACK);
            backButton.setTextColor(Color.WHITE);
            // Resource 0 removes any background before ThemeBackground applies the custom one.
            contentLayout.setBackgroundResource(0);
            ThemeBackground.applyCustomBackground(this, contentLayout);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_license);
        // Read before applyPreferences and initViews, since both branch on it.
        nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);
        resources = getResources();
        applyPreferences();
        initViews();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
