/*
 * Runs the news screen: a four-tab bottom bar over one container, where FragmentTransactions swap
 * in the home, read, collection and personal fragments. onCreate loads the saved display
 * preferences, builds the views and fragments, then paints the background. The bar's adapter and
 * click listener read selectedIndex, badgeCounts, titles and nightMode directly from this
 * activity. openNewsPage and openJsonNewsPage switch to the read tab and hand over their data
 * through a runnable posted 100 ms later.
 */
package com.garralia.news;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.QingBrowser.R;
import com.garralia.news.fragment.CollectionFragment;
import com.garralia.news.fragment.ContentFragment;
import com.garralia.news.fragment.NewsReadFragment;
import com.garralia.news.fragment.PersonalFragment;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class NewsActivity extends FragmentActivity {
    private static final int[] TITLE_RES_IDS = new int[]{R.string.news_home,R.string.news_read,R.string.news_collection,R.string.news_personal};
    static final int[] CHECKED_ICONS = new int[]{R.drawable.home_check,R.drawable.novel_check,R.drawable.love_check,R.drawable.me_check};
    static final int[] UNCHECKED_ICONS = new int[]{R.drawable.home_uncheck,R.drawable.novel_uncheck,R.drawable.love_uncheck,R.drawable.me_uncheck};
    /**
     * Index of the highlighted tab, 0 to 3, which the bar adapter colours and the click listener
     * compares against each tap.
     */
    int selectedIndex = 0;
    private Resources resources;
    List titles = new ArrayList();
    private GridView bottomBar;
    BottomBarAdapter bottomBarAdapter;
    NewsReadFragment homeFragment;
    ContentFragment readFragment;
    CollectionFragment collectionFragment;
    PersonalFragment personalFragment;
    /**
     * Must be set through setNewsCallback before openJsonNewsPage's delayed task runs, because
     * NewsCallbackRunnable calls it directly.
     */
    NewsCallback newsCallback;
    /**
     * Unread counts per tab, indexed like titles. initViews replaces this array, and a tab's count
     * is zeroed when the tab is opened or clearBadge is called.
     */
    int[] badgeCounts = new int[]{
        0,0,0,0
        };
    boolean nightMode = false;
    private RelativeLayout rootLayout;
    private long backTimeNow = 0L;
    private long backTimePrev = 0L;
    private boolean showExitHint = true;
    private Handler handler = new Handler();
    FragmentManager fragmentManager;
    
    private void setBrightness(int progress) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Maps a 0 to 255 level to the window's 0.0 to 1.0 brightness; for example, 128 gives
        // about 0.502.
        params.screenBrightness = progress / 255.0F;
        this.getWindow().setAttributes(params);
    }
    private void initViews() {
        resources = getResources();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_news_layout);
        bottomBar = (GridView) findViewById(R.id.bottm_bar);
        fragmentManager = getSupportFragmentManager();
        readFragment = new ContentFragment();
        collectionFragment = new CollectionFragment();
        personalFragment = new PersonalFragment();
        homeFragment = new NewsReadFragment();
        badgeCounts = randomBadgeCounts();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container,homeFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // titles must end with exactly four entries, matching the icon arrays and badgeCounts that
        // the adapter indexes by position.
        int i = 0;
        for (int len = TITLE_RES_IDS.length;i < len;i++) {
            titles.add(resources.getString(TITLE_RES_IDS[i]));
        }
        bottomBarAdapter = new BottomBarAdapter(this);
        bottomBar.setAdapter(bottomBarAdapter);
        bottomBar.setHorizontalSpacing(0);
        bottomBar.setColumnWidth(50);
        bottomBar.setSelector(new ColorDrawable(Color.TRANSPARENT));
        bottomBar.setOnItemClickListener(new BottomBarClickListener(this));
    }
    private void applyTheme() {
        if (nightMode) {
            rootLayout.setBackgroundColor(resources.getColor(R.color.theme_night));
        } else {
            // A saved theme value of 13 hands the layout to ThemeBackground.applyCustomBackground,
            // and every other value gets plain white.
            int theme = getSharedPreferences("theme",MODE_PRIVATE).getInt("theme",0);
            if (theme == 13) {
                ThemeBackground.applyCustomBackground(this,rootLayout);
            } else {
                rootLayout.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }
    private int[] randomBadgeCounts() {
        Random rnd = new Random();
        int[] counts = new int[]{
            0,0,0,0
            };
        // Only the home tab starts with a badge, 10 to 19, since nextInt(10) yields 0 to 9.
        counts[0] = 10 + rnd.nextInt(10);
        return counts;
    }
    private int readSystemBrightness() {
        ContentResolver resolver = getContentResolver();
        int brightness = 0;
        try {
            // If the setting is missing, the exception is swallowed and 0 is returned.
            brightness = Settings.System.getInt(resolver,Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }
    private void loadPreferences() {
        nightMode = getSharedPreferences("is_night",MODE_PRIVATE).getBoolean("is_night",false);
        SharedPreferences prefs = getSharedPreferences("save_brightness",MODE_PRIVATE);
        // A saved seekbar level takes priority, and the system brightness is only the default.
        setBrightness(prefs.getInt("seekbar_progress",readSystemBrightness()));
        boolean landscape = getSharedPreferences("landscape",MODE_PRIVATE).getBoolean("landscape",false);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean fullscreen = getSharedPreferences("settings",MODE_PRIVATE).getBoolean("fullscreen",false);
        new ScreenUtils(this).setFullScreen(fullscreen,this);
        // The status bar is tinted only when not fullscreen, and the saved theme number must be a
        // valid index into ScreenUtils.themeColors.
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
    public void clearBadge(int pos) {
        badgeCounts[pos] = 0;
        bottomBarAdapter.notifyDataSetChanged();
    }
    public void setNewsCallback(NewsCallback callback) {
        newsCallback = callback;
    }
    /**
     * commit() runs later, so the article reaches showSavedNews through LoadNewsRunnable 100 ms
     * afterwards instead of at once. Tab 1 is highlighted immediately.
     */
    public void openNewsPage(String title, String url, String origin, String filename) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container,readFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        selectedIndex = 1;
        bottomBarAdapter.notifyDataSetChanged();
        handler.postDelayed(new LoadNewsRunnable(this,title,url,origin,filename),100L);
    }
    public void openJsonNewsPage(JSONArray allList, String title, String link, String pubDate, String source) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container,readFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        selectedIndex = 1;
        bottomBarAdapter.notifyDataSetChanged();
        handler.postDelayed(new NewsCallbackRunnable(this,allList,title,link,pubDate,source),100L);
    }
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only request 1 returning result 1 with non-null data passes new channels to the home
        // fragment, and anything else is ignored.
        switch (request) {
        case 1:
            if ((data != null) && (result == 1)) {
                homeFragment.applyChannels(data);
            }
            break;
        }
    }
    @Override
    public void onBackPressed() {
        // For example, a first press at 1000 ms with prev at 0 differs by 1000, so the hint shows.
        // A second press at 1150 differs by 150, which is at most 200, so the activity finishes.
        // super.onBackPressed is never called, so back never pops the fragment back stack.
        backTimeNow = System.currentTimeMillis();
        if (backTimeNow - backTimePrev <= 200L) {
            finish();
        } else {
            if (showExitHint) {
                Toast toast = Toast.makeText(this,resources.getString(R.string.news_double_click_exit),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
            // The hint appears once per activity instance; later slow presses only reset the
            // timer.
            showExitHint = false;
        }
        backTimePrev = backTimeNow;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // applyTheme needs nightMode from loadPreferences and the resources and rootLayout set in
        // initViews, so this order must be kept.
        loadPreferences();
        initViews();
        applyTheme();
    }
}
