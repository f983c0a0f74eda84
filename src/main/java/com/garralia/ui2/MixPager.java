/*
 * Bookmark and history screen that embeds two activities, BookMark and ViewRecord, as swipeable
 * pages. A LocalActivityManager starts each activity, and its window's decor view becomes one page
 * of a ViewPager. Two title indicators jump to page 0 or 1, and an ImageView cursor half the
 * screen wide marks the current page. initViews also applies the night mode, orientation,
 * brightness, full-screen and status-bar tint preferences. onCreate must set context and create
 * the activity manager before the init methods run, and initViews must come before initCursor,
 * which uses the themeHelper that initViews creates.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;

@SuppressWarnings("ResourceType")
public class MixPager extends Activity {
    private Context context = null;
    /**
     * Created in onCreate in single mode and given the saved state before any page activity is
     * started.
     */
    private LocalActivityManager mLocalActivityManager = null;
    private LinearLayout viewPagerLayout;
    private TextView bookmarkIndicator;
    private TextView historyIndicator;
    private LinearLayout titleLayout;
    private boolean nightMode;
    private Button backButton;
    private ScreenUtils themeHelper;
    ViewPager viewPager = null;// 頁面容器
    private TabHost tabHost = null;
    /**
     * Horizontal shift of the cursor image; initCursor sets it to a quarter of the screen width.
     */
    int cursorOffset = 0; // 動畫圖片偏移量
    /**
     * 動畫圖片——即兩頁切換時的指示條
     */
    ImageView cursorView;
    /**
     * Starts at 0, matching setCurrentItem(0) in initPager.
     */
    int currentIndex = 0; // 當前頁卡編號
    /**
     * Amount subtracted from half the screen width when computing cursorOffset; initCursor sets it
     * to 0.
     */
    int cursorOffsetBase;

    /**
     * 獲取當前Activity及其佈局
     *
     * @param id     唯一值
     * @param intent 目標Intent
     * @return 該Activity的DecorView
     */
    private View getTabView(String id, Intent intent) {
        // Starts the activity under the given id inside this screen and returns its window's decor
        // view, so that view can be placed in the pager.
        return mLocalActivityManager.startActivity(id, intent).getDecorView();
    }

    /**
     * 初始化控制元件
     */
    private void initViews() {
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewpage_layout);
        backButton = (Button) findViewById(R.id.bookmark_history_viewpage_back);
        backButton.setText(getResources().getString(R.string.bookmark_record));
        bookmarkIndicator = (TextView) findViewById(R.id.bookmark_indicator);
        historyIndicator = (TextView) findViewById(R.id.history_indicator);
        titleLayout = (LinearLayout) findViewById(R.id.bookmark_history_viewpager_title);
        // themeHelper is built from context, which onCreate must assign before this call;
        // initCursor later uses it for dpToPx.
        themeHelper = new ScreenUtils(context);
        nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean(
                "is_night", false);
        // Night mode uses toolbar_night and the night text colour. Day mode uses the selected
        // theme's background with white text and may apply ThemeBackground's custom background to
        // the pager area.
        if (nightMode) {
            titleLayout.setBackgroundResource(R.drawable.toolbar_night);
            bookmarkIndicator.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            historyIndicator.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            backButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
        } else {
            titleLayout
                    .setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences(
                            "theme", MODE_PRIVATE).getInt("theme", 0)]);
            bookmarkIndicator.setTextColor(Color.parseColor("#FFFFFF"));
            historyIndicator.setTextColor(Color.parseColor("#FFFFFF"));
            backButton.setTextColor(Color.WHITE);
            ThemeBackground.applyCustomBackground(this, viewPagerLayout);
        }
        SharedPreferences landscapePrefs = getSharedPreferences(
                "landscape", MODE_PRIVATE);
        // Locks the screen to landscape or portrait from the stored flag, with portrait as the
        // default.
        if (landscapePrefs.getBoolean("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Uses the saved slider value, or the current system brightness (0 if unavailable) when
        // none is saved.
        int brightness = getSharedPreferences("save_brightness", MODE_PRIVATE)
                .getInt("seekbar_progress", getSystemBrightness());
        setScreenBrightness(brightness);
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
        backButton.setOnClickListener(new PagerFinishListener(this));
    }

    /**
     * 設置螢幕亮度
     *
     * @param progress
     */
    private void setScreenBrightness(int progress) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // progress / 255 gives the window's 0.0–1.0 brightness, where 255 is full and 0 is
        // darkest.
        attributes.screenBrightness = (float) (progress / 255.0F);
        getWindow().setAttributes(attributes);
    }

    /**
     * 初始化頭頁或指相應的功能表
     */
    private void initIndicators() {
        bookmarkIndicator.setText(getResources().getString(R.string.bookmark));
        historyIndicator.setText(getResources().getString(R.string.record));
        // Each indicator's listener gets the fixed page index it selects: 0 for bookmarks, 1 for
        // history.
        bookmarkIndicator
                .setOnClickListener(new PageSelectClickListener(this, 0));
        historyIndicator
                .setOnClickListener(new PageSelectClickListener(this, 1));
    }

    /**
     * 初始化頁面容器
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.bookmark_history_viewpage);
        ArrayList views = new ArrayList();
        Intent bookIntent = new Intent(context, BookMark.class);
        // Page order follows add order, putting bookmarks at index 0 and history at index 1, which
        // matches the indicator indices.
        views.add(getTabView("myList", bookIntent));
        Intent historyIntent = new Intent(context, ViewRecord.class);
        views.add(getTabView("History", historyIntent));

        MixPagerAdapter mAdapter = new MixPagerAdapter(this, views);

        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new CursorPageChangeListener(this));
    }

    /**
     * 初始化圖片遊標
     */
    private void initCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // 動畫圖片寬度
        cursorView = (ImageView) findViewById(R.id.bookmark_history_cursor);
        // The cursor is half the screen wide, one half per page, and 3 dp tall.
        LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(
                screenW / 2, themeHelper.dpToPx(3.0F));
        cursorView.setLayoutParams(cursorParams);
        cursorOffsetBase = 0;
        // With the base at 0 this is a quarter of the width. On a 1080-pixel screen, for example,
        // the cursor is 540 px wide and offset by 270 px.
        cursorOffset = (screenW / 2 - cursorOffsetBase) / 2;
        // 初始化動畫
        Matrix matrix = new Matrix();
        // The offset is applied as an image matrix translation, which moves the image inside the
        // view rather than the view itself.
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);// 設置動畫初始位置
    }

    /**
     * Returns 0 if the setting is missing.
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

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_mix);
        context = this;
        // dispatchCreate must run before initPager starts the embedded activities through this
        // manager.
        mLocalActivityManager = new LocalActivityManager(this, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        initViews();
        // initCursor follows initViews because it uses the themeHelper created there, and
        // initIndicators needs the indicator views that initViews finds.
        initCursor();
        initIndicators();
        initPager();
    }
}
