/*
 * Shows how much mobile data has been used today, yesterday and across all records kept in
 * TrafficDatabase, and draws the share of a user-set limit on a ring. onCreate builds the helpers
 * and today's date key. It then runs window setup, view binding, labels, theme, data loading and
 * the picture toggle in that order. Each later step depends on the views bound before it, and the
 * warning colours set by loadFlowData override the theme's ring colours because loadFlowData runs
 * after applyTheme. Fields without private, and resetFlowData, can be reached by the listener
 * classes in the same package that are constructed with this activity.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.clean.TrafficDatabase;
import com.garralia.net.DateHelper;
import com.garralia.nativ.PercentageRing;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataTrafficTool extends Activity {

    private Button backButton;
    private Button alarmSetButton;
    private Button clearButton;
    private TextView alarmTitle;
    /**
     * Shows usage against the limit as "used/limit", and is written only when a limit is set.
     */
    TextView alarmUsed;
    private TextView todayText;
    private TextView todayData;
    private TextView totalText;
    private TextView totalData;
    private TextView controlTips;
    private TextView controlSettingText;
    private TextView yesterdayText;
    private TextView yesterdayData;
    ToggleButton noPictureToggle;
    private RelativeLayout flowLayout;
    private RelativeLayout methodLayout;
    /**
     * Night mode flag read in loadPreferences; applyTheme and resetFlowData both branch on it.
     */
    boolean isNight;
    private PercentageRing ringView;
    private ScreenUtils displayHelper;
    private DateHelper dateHelper;
    private DecimalFormat percentFormat;
    Resources resources;
    MessageUtils toaster;
    /**
     * Data limit in megabytes from the "FLOWLIMIT" preferences; 0 means no limit and gives a full
     * ring.
     */
    long flowLimit;
    AlertDialog alertDialog;
    View rootView;
    Button limitSaveButton;
    Button limitCancelButton;
    EditText limitInput;
    TextView limitTitle;
    TextView limitHint;
    /**
     * Opened and closed around each group of queries or deletes rather than held open for the life
     * of the activity.
     */
    private TrafficDatabase trafficStore;
    /**
     * Today's date key from DateHelper, set in onCreate before loadFlowData uses it to find
     * today's row.
     */
    private String currentKey;

    /**
     * Returns the system brightness setting, or 0 when the setting cannot be read. It serves only
     * as the default when no brightness has been saved.
     */
    private int readScreenBrightness() {
        ContentResolver contentResolver = getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    private void setScreenBrightness(int level) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The float cast keeps the division from truncating: level 128 gives about 0.502, whereas
        // integer division would give 0.
        params.screenBrightness = (float) level / 255;
        getWindow().setAttributes(params);
    }

    /**
     * Applies the app-wide window preferences for brightness, orientation, full screen and status
     * bar tint. It does not touch the layout, so it works on the window alone.
     */
    private void loadPreferences() {
        isNight = getSharedPreferences("is_night", Context.MODE_PRIVATE)
                .getBoolean("is_night", false);
        setScreenBrightness(getSharedPreferences("save_brightness",
                Context.MODE_PRIVATE).getInt("seekbar_progress",
                readScreenBrightness()));

        if (getSharedPreferences("landscape", Context.MODE_PRIVATE)
                .getBoolean("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        boolean isFullScreen = getSharedPreferences("settings",
                Context.MODE_PRIVATE).getBoolean("fullscreen", false);
        new ScreenUtils(this).setFullScreen(isFullScreen, this);

        if (!isFullScreen) {
            StatusBarTint statusBar = new StatusBarTint(this);
            if (isNight) {
                statusBar.showTint(R.color.theme_night);
            } else {
                // The saved theme index, 0 by default, selects the status bar colour from
                // ScreenUtils.themeColors.
                statusBar.showTint(ScreenUtils.themeColors[getSharedPreferences("theme",
                        Context.MODE_PRIVATE).getInt("theme", 0)]);
            }
        }
    }

    /**
     * Must run after setContentView and before any method that touches these views, or the fields
     * stay null.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.flow_back);
        alarmSetButton = (Button) findViewById(R.id.flow_alarm_set);
        clearButton = (Button) findViewById(R.id.flow_control_clear);
        alarmTitle = (TextView) findViewById(R.id.flow_alarm_title);
        alarmUsed = (TextView) findViewById(R.id.flow_alarm_used);
        todayText = (TextView) findViewById(R.id.flow_today_text);
        todayData = (TextView) findViewById(R.id.flow_today_data);
        yesterdayText = (TextView) findViewById(R.id.flow_yesterday_text);
        yesterdayData = (TextView) findViewById(R.id.flow_yesterday_data);
        totalText = (TextView) findViewById(R.id.flow_total_text);
        totalData = (TextView) findViewById(R.id.flow_total_data);
        controlTips = (TextView) findViewById(R.id.flow_control_tips);
        controlSettingText = (TextView) findViewById(R.id.flow_control_setting_text);
        noPictureToggle = (ToggleButton) findViewById(R.id.flow_control_nopicture);
        flowLayout = (RelativeLayout) findViewById(R.id.flow_layout);
        methodLayout = (RelativeLayout) findViewById(R.id.flow_method_layout);
        ringView = (PercentageRing) findViewById(R.id.flow_percent);
    }

    private void applyLabels() {
        alarmTitle.setText(resources.getString(R.string.flow_alarm));
        alarmSetButton.setText(resources.getString(R.string.flow_alarm_set));
        todayText.setText(resources.getString(R.string.flow_alarm_today));
        totalText.setText(resources.getString(R.string.flow_alarm_total));
        yesterdayText.setText(resources.getString(R.string.flow_alarm_yesterday));
        controlTips.setText(resources.getString(R.string.flow_alarm_tips));
        controlSettingText.setText(resources.getString(R.string.flow_alarm_nopic));
        backButton.setText(resources.getString(R.string.flow_alarm_back));
        clearButton.setText(resources.getString(R.string.flow_alarm_clear));
    }

    /**
     * Sets colours and backgrounds for night or day, then sizes the ring in both cases.
     */
    private void applyTheme() {
        if (isNight) {
            backButton.setTextColor(resources.getColor(R.color.night_text_color));
            controlSettingText.setTextColor(resources.getColor(R.color.night_text_color));
            alarmTitle.setTextColor(resources.getColor(R.color.night_text_color));
            totalText.setTextColor(resources.getColor(R.color.night_text_color));
            totalData.setTextColor(resources.getColor(R.color.night_text_color));
            todayText.setTextColor(resources.getColor(R.color.night_text_color));
            todayData.setTextColor(resources.getColor(R.color.night_text_color));
            yesterdayText.setTextColor(resources.getColor(R.color.night_text_color));
            yesterdayData.setTextColor(resources.getColor(R.color.night_text_color));
            controlTips.setTextColor(resources.getColor(R.color.night_text_color));
            backButton.setBackgroundResource(R.drawable.toolbar_night);
            flowLayout.setBackgroundResource(R.drawable.flow_method_layout_night);
            methodLayout.setBackgroundResource(R.drawable.flow_method_layout_night);
            clearButton.setBackgroundResource(R.drawable.set_btn_style_night);
            alarmSetButton.setBackgroundResource(R.drawable.set_btn_style_night);
            ringView.setCircleBackground(0xff363636);
            ringView.setRingColor(0xff696969);
        } else {
            backButton.setTextColor(0xffffffff);
            controlSettingText.setTextColor(0xff000000);
            alarmTitle.setTextColor(0xffffffff);
            totalText.setTextColor(0xffffffff);
            totalData.setTextColor(0xffffffff);
            todayText.setTextColor(0xffffffff);
            todayData.setTextColor(0xffffffff);
            yesterdayText.setTextColor(0xffffffff);
            yesterdayData.setTextColor(0xffffffff);
            controlTips.setTextColor(Color.parseColor("#C0C0C0"));
            // The toolbar background comes from the same theme index that loadPreferences uses for
            // the status bar.
            backButton.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme",
                    Context.MODE_PRIVATE).getInt("theme", 0)]);
            // Clears the layout background first so that applyCustomBackground below starts from
            // an empty background.
            flowLayout.setBackgroundResource(0);
            clearButton.setBackgroundResource(R.drawable.set_btn_style_day);
            alarmSetButton.setBackgroundResource(R.drawable.set_btn_style_day);
            ringView.setCircleBackground(0xff1e90ff);
            ringView.setRingColor(0xff4169e1);
            ThemeBackground.applyCustomBackground(this, flowLayout);
            // Theme index 13 leaves the method panel transparent, while every other index gets the
            // day panel drawable.
            if (getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme",
                    0) == 13) {
                methodLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                methodLayout.setBackgroundResource(R.drawable.flow_method_layout_day);
            }
        }
        // Ring radius is a fifth of the screen width, so a width of 1080 px gives 216. refresh
        // then redraws the ring with the new colours and size.
        ringView.setRadius(displayHelper.getScreenWidth(getWindowManager()) / 5);
        ringView.refresh();
    }

    /**
     * Reads today's, yesterday's and all stored byte counts and shows them as file sizes. It then
     * sets the ring from total usage against the limit and attaches the clear and alarm listeners.
     */
    private void loadFlowData() {
        backButton.setOnClickListener(new DataTrafficCloseListener(this));
        flowLimit = getSharedPreferences("FLOWLIMIT", MODE_PRIVATE).getLong("FLOWLIMIT", 0);
        trafficStore.open();
        Cursor todayCursor = trafficStore.queryFlowInfo(currentKey);
        Cursor yesterdayCursor = trafficStore.queryFlowInfo(dateHelper.getYesterday());
        long todayBytes;
        // Each row's "data" column holds a decimal string. When a key has several rows, the loop
        // keeps the last row's value, and a value that is not a number throws
        // NumberFormatException.
        if (todayCursor.moveToFirst()) {
            do {
                todayBytes = Long.valueOf(todayCursor.getString(todayCursor.getColumnIndex("data")));
            } while (todayCursor.moveToNext());
        } else {
            todayBytes = 0;
            ringView.setTargetPercent(0);
        }
        long yesterdayBytes;
        if (yesterdayCursor.moveToFirst()) {
            do {
                yesterdayBytes = Long.valueOf(yesterdayCursor.getString(yesterdayCursor.getColumnIndex("data")));
            } while (yesterdayCursor.moveToNext());
        } else {
            yesterdayBytes = 0;
        }
        todayCursor.close();
        yesterdayCursor.close();
        todayData.setText(Formatter.formatFileSize(this, todayBytes));
        yesterdayData.setText(Formatter.formatFileSize(this, yesterdayBytes));
        // The total adds up every stored row, not just today and yesterday.
        long totalBytes = 0;
        Cursor allCursor = trafficStore.queryAllFlowInfo();
        while (allCursor.moveToNext()) {
            totalBytes += Long.valueOf(allCursor.getString(allCursor.getColumnIndex("data")));
        }
        allCursor.close();
        trafficStore.close();
        totalData.setText(Formatter.formatFileSize(this, totalBytes));
        if (flowLimit != 0) {
            // A point as the decimal separator in every locale, so that parseDouble reads it back.
            percentFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // The limit is stored in megabytes
            alarmUsed.setText(Formatter.formatFileSize(this, totalBytes) + "/"
                    + Formatter.formatFileSize(this, flowLimit * 1024 * 1024));
            // Example: a limit of 1000 MB is 1048576000 bytes, and a total of 996147200 bytes
            // gives 0.95. Formatting to two decimals and parsing back yields 0.95, which exceeds
            // 0.9, so the ring turns to warning colours with a target of 95. Rounding to two
            // places gives whole-percent steps.
            double percent = Double.parseDouble(percentFormat.format((double) totalBytes
                    / (double) (flowLimit * 1024 * 1024)));
            // Switch the ring to warning colours once usage passes 90% of the limit
            if (percent > 0.9) {
                ringView.setCircleBackground(0xfffa8072);
                ringView.setRingColor(0xffff6347);
                ringView.refresh();
                // Usage beyond the limit is capped so the ring never goes past 100.
                if (percent > 1) {
                    percent = 1;
                }
            }
            ringView.setTargetPercent((int) (percent * 100));
        } else {
            // With no limit set, the ring is drawn full.
            ringView.setTargetPercent(100);
        }
        clearButton.setOnClickListener(new DataTrafficRefreshListener(this));
        alarmSetButton.setOnClickListener(new DataTrafficAlarmClickListener(this));
    }

    /**
     * This clears the flow and Wi-Fi records and today's GPRSUSED counts. The recorded counter
     * baselines stay, so traffic from before the clear is not counted again. It then puts the ring
     * back to the same theme colours applyTheme uses, which also drops any warning colours.
     */
    final void resetFlowData() {
        trafficStore.open();
        trafficStore.deleteAllFlowInfo();
        trafficStore.deleteAllWifiInfo();
        trafficStore.close();
        getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE).edit().remove("TODAY_MOBILE_USED")
                .remove("TODAY_WIFI_USED").commit();
        // The fields show a bare "0" rather than formatted sizes until loadFlowData runs again.
        todayData.setText("0");
        yesterdayData.setText("0");
        totalData.setText("0");
        ringView.setTargetPercent(0);
        if (isNight) {
            ringView.setCircleBackground(0xff363636);
            ringView.setRingColor(0xff696969);
        } else {
            ringView.setCircleBackground(0xff1e90ff);
            ringView.setRingColor(0xff4169e1);
        }
    }

    /**
     * Empty on and off texts leave the two background drawables as the only sign of state.
     */
    private void setupPictureToggle() {
        noPictureToggle.setText("");
        noPictureToggle.setTextOn("");
        noPictureToggle.setTextOff("");
        if (getSharedPreferences("nshowImage", Context.MODE_PRIVATE)
                .getBoolean("nshowImage", false)) {
            // setChecked runs before the listener is attached, so restoring the saved state does
            // not trigger it.
            noPictureToggle.setChecked(true);
            noPictureToggle.setBackgroundResource(R.drawable.toggle_checked);
        } else {
            // The unchecked case relies on the toggle's default unchecked state and only sets the
            // drawable.
            noPictureToggle.setBackgroundResource(R.drawable.toggle_uncheck);
        }
        noPictureToggle.setOnCheckedChangeListener(new DataTrafficImageCheckListener(this));
    }

    @Override
    public void finish() {
        // Result code 12 is set inside finish, so every exit, the back key included, reports it to
        // the calling activity.
        setResult(12);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through finish so that the result code above is set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datatraffic_tool);
        trafficStore = new TrafficDatabase(this);
        dateHelper = new DateHelper(this);
        toaster = new MessageUtils(this);
        displayHelper = new ScreenUtils(this);
        resources = getResources();
        // currentKey must be set before loadFlowData queries today's row.
        currentKey = dateHelper.getToday();
        loadPreferences();
        bindViews();
        applyLabels();
        applyTheme();
        loadFlowData();
        setupPictureToggle();
    }
}
