/*
 * Lists a fixed set of suggested links built from LinkTable's parallel linkNames, linkIds and
 * linkUrls arrays, together with a back button and a custom-link button. onCreate runs
 * applyPreferences first, which reads night mode and sets brightness, orientation, full screen and
 * status-bar tint. initViews then styles the views by that mode, builds the list, attaches
 * AddLinksAdapter, and gives one AddLinksClickListener to both buttons. randomLinkKey picks one of
 * eight string keys at random, and the back key finishes with result code 8.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.local.LinkTable;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AddLinks extends Activity {

    /**
     * These package-private helpers are all created in initViews and hold null until onCreate has
     * run it.
     */
    String packageName;
    CollectionsDao bookmarkDb;
    ScreenUtils themeHelper;
    MessageUtils toaster;
    Resources resources;
    boolean nightMode;
    private RelativeLayout rootLayout;
    private Button backButton, customButton;
    private TextView hotTitle;
    private ListView listView;
    // custom dialog
    RelativeLayout dialogLayout;
    View dialogView;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    TextView dialogTitle;
    Button dialogOkButton, dialogCancelButton;
    EditText nameEdit, addressEdit;
    /**
     * Each entry is a HashMap with keys "name", "res" and "addr", filled by initViews only while
     * the list is empty.
     */
    private List links = new ArrayList();
    private AddLinksAdapter adapter;
    private AddLinksClickListener clickListener;
    /**
     * Created in initViews, so calling randomLinkKey before initViews would throw
     * NullPointerException.
     */
    private Random random;

    /**
     * Expects nightMode to be set already by applyPreferences. Resources and helpers are created
     * first because the text, colour and list steps below use them.
     */
    private void initViews() {
        resources = getResources();
        bookmarkDb = new CollectionsDao(this);
        themeHelper = new ScreenUtils(this);
        packageName = getPackageName();
        toaster = new MessageUtils(this);
        random = new Random();
        // load views
        rootLayout = (RelativeLayout) findViewById(R.id.links_add_layout);
        backButton = (Button) findViewById(R.id.linksadd_back_tomain);
        customButton = (Button) findViewById(R.id.links_add_custom);
        listView = (ListView) findViewById(R.id.links_list);
        hotTitle = (TextView) findViewById(R.id.links_add_hot);
        // set texts
        backButton.setText(resources.getString(R.string.links_add_backtomain));
        hotTitle.setText(resources.getString(R.string.links_add_hot));
        customButton.setText(resources.getString(R.string.links_add_custom));
        // theme
        if (nightMode) {
            hotTitle.setTextColor(resources.getColor(R.color.night_text_color));
            backButton.setTextColor(resources.getColor(R.color.night_text_color));
            customButton.setTextColor(resources.getColor(R.color.night_text_color));
            rootLayout.setBackgroundColor(Color.parseColor("#363636"));
            backButton.setBackgroundResource(R.drawable.toolbar_night);
        } else {
            hotTitle.setTextColor(Color.BLACK);
            backButton.setTextColor(Color.WHITE);
            customButton.setTextColor(Color.BLACK);
            rootLayout.setBackgroundColor(Color.WHITE);
            // The saved theme index, defaulting to 0, selects the back button background.
            backButton.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
            ThemeBackground.applyCustomBackground(this, rootLayout);
        }
        // Event listener
        clickListener = new AddLinksClickListener(this);
        backButton.setOnClickListener(clickListener);
        customButton.setOnClickListener(clickListener);
        // load link data into list
        if (links.size() == 0) {
            int i = LinkTable.linkNames.length;
            for (int j = 0; j < i; j++) {
                Map m = new HashMap();
                m.put("name", LinkTable.linkNames[j]);
                m.put("res", LinkTable.linkIds[j]);
                m.put("addr", LinkTable.linkUrls[j]);
                links.add(m);
            }
        }
        // Adapter
        adapter = new AddLinksAdapter(this, this, links);
        listView.setAdapter(adapter);
        // A transparent cache colour hint keeps the layout's background visible behind the list
        // while it scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void setScreenBrightness(int level) {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // Scales a 0 to 255 level to the window's 0.0 to 1.0 range; for example, 255 gives 1.0.
        params.screenBrightness = (level / 255.0F);
        getWindow().setAttributes(params);
    }

    /**
     * random.nextInt(8) returns 0 to 7 and each value has its own case, so the empty starting key
     * is never returned.
     */
    final String randomLinkKey() {
        String key = "";
        switch (random.nextInt(8)) {
            case 0:
                key = "links_random0";
                break;
            case 1:
                key = "links_random1";
                break;
            case 2:
                key = "links_random2";
                break;
            case 3:
                key = "links_random3";
                break;
            case 4:
                key = "links_random4";
                break;
            case 5:
                key = "links_random5";
                break;
            case 6:
                key = "links_random6";
                break;
            case 7:
                key = "links_random7";
                break;
        }
        return key;
    }

    /**
     * Returns 0 when the system brightness setting is not found; used only as the fallback in
     * applyPreferences.
     */
    private int getScreenBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    private void applyPreferences() {
        // Set first, because the tint below and initViews afterwards both read it.
        nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);
        // A brightness saved under "seekbar_progress" takes precedence over the system value.
        int brightness = getSharedPreferences("save_brightness", MODE_PRIVATE).getInt("seekbar_progress", getScreenBrightness());
        setScreenBrightness(brightness);
        boolean landscape = getSharedPreferences("landscape", MODE_PRIVATE).getBoolean("landscape", false);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean fullscreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullscreen", false);
        new ScreenUtils(this).setFullScreen(fullscreen, this);
        // The status bar is tinted only when not in full screen, using the night colour or the
        // themeColors entry at the saved theme index.
        if (!fullscreen) {
            StatusBarTint tint = new StatusBarTint(this);
            if (this.nightMode) {
                tint.showTint(R.color.theme_night);
            } else {
                tint.showTint(ScreenUtils.themeColors[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so the calling activity receives code 8.
        setResult(8);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, which is the point the
        // window needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_links);
        // Must precede initViews, which styles views by the nightMode set here.
        applyPreferences();
        initViews();
    }
}
