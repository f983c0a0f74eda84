/*
 * Lets the user edit the shown news channels: a draggable three-column grid of added channels and
 * a plain grid of the remaining ones. The added list comes from the intent's "list" extra, and the
 * unadded list is every name in NewsConstants.CATEGORY_NAMES not already added. The adapters and
 * the click, remove and swap listeners edit addedChannels and unaddedChannels directly through
 * package access, then refresh the adapters. Preferences load first, and the theme is applied last
 * because it needs the views found in initViews.
 */
package com.garralia.news;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.QingBrowser.R;
import com.garralia.news.parse.NewsConstants;
import com.garralia.nativ.DragGridView;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsChanel extends Activity {
    /**
     * The adapters hold these same list objects, and the listeners move names between them rather
     * than copying.
     */
    List addedChannels = new ArrayList();
    List unaddedChannels = new ArrayList();
    ChannelAdapter addedAdapter;
    ChannelAdapter unaddedAdapter;
    private DragGridView dragAddGrid;
    private GridView unaddedGrid;
    private RelativeLayout toolbarLayout;
    private RelativeLayout channelLayout;
    private Button doneButton;
    private Resources resources;
    private boolean nightMode = false;
    private void setBrightness(int progress) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = progress / 255.0F;
        getWindow().setAttributes(params);
    }
    private void initViews() {
        dragAddGrid = (DragGridView) findViewById(R.id.news_add_links);
        unaddedGrid = (GridView) findViewById(R.id.news_not_add_links);
        toolbarLayout = (RelativeLayout) findViewById(R.id.news_channel_toolbar);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_news_channel_layout);
        doneButton = (Button) findViewById(R.id.news_addlinks_done);
        resources = getResources();
        dragAddGrid.setNumColumns(3);
        dragAddGrid.setHorizontalSpacing(10);
        dragAddGrid.setVerticalSpacing(10);
        dragAddGrid.setColumnWidth(dpToPx(90.0F));
        dragAddGrid.setCacheColorHint(Color.TRANSPARENT);
        dragAddGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unaddedGrid.setNumColumns(3);
        unaddedGrid.setCacheColorHint(Color.TRANSPARENT);
        unaddedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unaddedGrid.setHorizontalSpacing(10);
        unaddedGrid.setVerticalSpacing(10);
        unaddedGrid.setColumnWidth(dpToPx(90.0F));
        if (getIntent() != null) {
            // This replaces the empty list with the caller's own list, so later edits change that
            // list in place. The extras must hold "list", because size() is called on the result
            // below.
            addedChannels = getIntent().getExtras().getStringArrayList("list");
        }
        int i = 0;
        for (int len = NewsConstants.CATEGORY_NAMES.length;i < len;i++) {
            unaddedChannels.add(NewsConstants.CATEGORY_NAMES[i]);
        }
        // Removes each added name from the unadded list by exact string match. For example, names
        // A, B and C with B added leave A and C unadded. An added name missing from CATEGORY_NAMES
        // stays added with no unadded counterpart.
        for (int k = 0,j = addedChannels.size(); k < j; k++) {
            for (int l = 0,m = NewsConstants.CATEGORY_NAMES.length;l < m; l++) {
                if (NewsConstants.CATEGORY_NAMES[l].equals(addedChannels.get(k))) {
                    unaddedChannels.remove(NewsConstants.CATEGORY_NAMES[l]);//记得两边的字符串都要一样,单词要拼对
                }
            }
        }
        // Only the added grid is editable, which shows remove buttons on every item except the
        // first.
        addedAdapter = new ChannelAdapter(this,this,addedChannels,true);
        unaddedAdapter = new ChannelAdapter(this,this,unaddedChannels,false);
        dragAddGrid.setAdapter(addedAdapter);
        unaddedGrid.setAdapter(unaddedAdapter);
        // Drag moves swap entries in the added list, and taps on the unadded grid move a channel
        // into it.
        dragAddGrid.setOnItemChangeListener(new ChannelSwapListener(this));
        dragAddGrid.setOnItemLongClickListener(new ChannelLongClickListener(this));
        unaddedGrid.setOnItemClickListener(new ChannelClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
    }
    private void applyTheme() {
        if (nightMode) {
            toolbarLayout.setBackgroundResource(R.drawable.toolbar_night);
            channelLayout.setBackgroundColor(resources.getColor(R.color.theme_night));
        } else {
            SharedPreferences prefs = getSharedPreferences("theme",MODE_PRIVATE);
            // The saved theme number indexes ScreenUtils.themeBackgrounds for the toolbar, so it
            // must be within that array.
            toolbarLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[prefs.getInt("theme",0)]);
            int theme = getSharedPreferences("theme",MODE_PRIVATE).getInt("theme",0);
            // A theme value of 13 hands the page layout to ThemeBackground.applyCustomBackground,
            // and every other value gets white.
            if (theme == 13) {
                ThemeBackground.applyCustomBackground(this,channelLayout);
            } else {
                channelLayout.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }
    private int readSystemBrightness() {
        ContentResolver resolver = getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(resolver,Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        // Returns 0 when the system setting cannot be read.
        return brightness;
    }
    private void loadPreferences() {
        nightMode = getSharedPreferences("is_night",MODE_PRIVATE).getBoolean("is_night",false);
        SharedPreferences prefs = getSharedPreferences("save_brightness",MODE_PRIVATE);
        // A saved seekbar level overrides the system brightness, which serves only as the default;
        // the level is then scaled to 0.0 to 1.0 by dividing by 255.
        setBrightness(prefs.getInt("seekbar_progress",readSystemBrightness()));
        boolean landscape = getSharedPreferences("landscape",MODE_PRIVATE).getBoolean("landscape",false);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean fullscreen = getSharedPreferences("settings",MODE_PRIVATE).getBoolean("fullscreen",false);
        new ScreenUtils(this).setFullScreen(fullscreen,this);
        // The status bar is tinted only outside fullscreen. Night mode uses the night colour, and
        // otherwise the saved theme indexes ScreenUtils.themeColors.
        if (!fullscreen) {
            StatusBarTint tint = new StatusBarTint(this);
            if (nightMode) {
                tint.showTint(R.color.theme_night);
            } else {
                prefs = getSharedPreferences("theme",MODE_PRIVATE);
                tint.showTint(ScreenUtils.themeColors[prefs.getInt("theme",0)]);
            }
        }
    }
    public int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 90 dp at density
        // 2.75 gives 247.5 + 0.5, which becomes 248, and at density 2.0 it gives 180.
        return (int) (dp * metrics.density + 0.5F);
    }
    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result here.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; placing it after super.onCreate
        // still meets that rule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_chanel);
        // applyTheme reads nightMode from loadPreferences and the views and resources from
        // initViews, so this order must stay.
        loadPreferences();
        initViews();
        applyTheme();
    }
}
