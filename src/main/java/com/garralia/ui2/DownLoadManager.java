/*
 * Shows the download manager screen. It reports used and free space on the first two writable
 * storages, lists active downloads from the shared QingBrowser.downloadTasks, and lists download
 * history loaded from CollectionsDao into the shared QingBrowser.downloadHistory. onCreate creates
 * the helpers and the percent format, applies window preferences, binds views and theme, and fills
 * the storage bars. It then creates the message handler and sets up the history list, the task
 * list and the buttons. Selection flags, counts, dialogs and the handler are package-visible, so
 * the listener classes constructed with this activity can reach them.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.net.NetworkChecker;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.storage.DownloadTask;
import com.garralia.storage.DownloadedFileOpener;
import com.garralia.storage.StorageUtils;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DownLoadManager extends Activity {

    /**
     * Replaced in onCreate by StorageUtils.listWritableStorages. Index 0 feeds the system bar and
     * index 1 feeds the SD bar.
     */
    private List downloadPaths = new ArrayList<>();
    private RelativeLayout backLayout;
    RelativeLayout clearLayout;
    private Button backButton;
    private Button pathButton;
    Button taskButton;
    Button historyButton;
    private Button clearButton;
    private ProgressBar systemProgress;
    private ProgressBar sdProgress;
    private TextView systemText;
    private TextView sdText;
    ListView taskList;
    ListView historyList;
    MessageUtils toaster;
    boolean isNight;
    private RelativeLayout titleLayout;
    Button[] tabButtons;
    private DecimalFormat percentFormat;
    DownloadedFileOpener fileOpener;
    CollectionsDao downloadDatabase;
    Handler handler;
    AlertDialog dialog;
    ScreenUtils displayHelper;
    /**
     * Selection state for the task list, starting off with nothing selected; the history list has
     * its own pair of fields below.
     */
    boolean taskSelectMode = false;
    AlertDialog confirmDialog;
    RelativeLayout taskClearLayout;
    private Button taskDeleteButton;
    private Button taskCancelButton;
    TextView checkCountText;
    int checkedTaskCount = 0;
    String userAgent;
    boolean historyPopupShown = false;
    boolean historySelectMode = false;
    int checkedHistoryCount = 0;
    NetworkChecker networkChecker;
    PopupWindow popupWindow;

    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.download_layout);
        backLayout = (RelativeLayout) findViewById(R.id.download_back);
        clearLayout = (RelativeLayout) findViewById(R.id.download_clear);
        backButton = (Button) findViewById(R.id.download_back_btn);
        pathButton = (Button) findViewById(R.id.download_path);
        taskButton = (Button) findViewById(R.id.download_task);
        historyButton = (Button) findViewById(R.id.download_history);
        clearButton = (Button) findViewById(R.id.download_clear_btn);
        systemProgress = (ProgressBar) findViewById(R.id.system_zoom_percent);
        sdProgress = (ProgressBar) findViewById(R.id.sd_zoom_percent);
        systemText = (TextView) findViewById(R.id.system_zoom_data);
        sdText = (TextView) findViewById(R.id.sd_zoom_data);
        taskList = (ListView) findViewById(R.id.download_task_list);
        historyList = (ListView) findViewById(R.id.download_history_list);
        taskClearLayout = (RelativeLayout) findViewById(R.id.download_task_clear_layout);
        taskDeleteButton = (Button) findViewById(R.id.download_task_delete);
        taskCancelButton = (Button) findViewById(R.id.download_task_cancle);
        checkCountText = (TextView) findViewById(R.id.download_check_count);
    }

    /**
     * Starts the task on a new background thread, one per call, so the work stays off the UI
     * thread.
     */
    final void startDownloadTask(int taskIndex) {
        new Thread(new StartDownloadRunnable(this, taskIndex)).start();
    }

    /**
     * Shows a confirm dialog before a download starts. Confirm hands the task and its index to
     * DismissAndStartListener, and cancel only dismisses. The title bar follows night mode or the
     * saved theme background.
     */
    final void showLocationDialog(DownloadTask task, int index) {
        View dialogView = getLayoutInflater().inflate(R.layout.pop_show_location, null, false);
        RelativeLayout titleLayout = (RelativeLayout) dialogView
                .findViewById(R.id.located_title_layout);
        Button confirmButton = (Button) dialogView.findViewById(R.id.located_yes);
        Button cancelButton = (Button) dialogView.findViewById(R.id.located_no);
        TextView titleIcon = (TextView) dialogView.findViewById(R.id.located_title_icon);
        TextView message = (TextView) dialogView.findViewById(R.id.located_messege);
        TextView title = (TextView) dialogView.findViewById(R.id.located_title);
        titleLayout.setBackgroundResource(isNight ? R.drawable.toolbar_night
                : ScreenUtils.themeBackgrounds[getSharedPreferences("theme",
                MODE_PRIVATE).getInt("theme", 0)]);
        titleIcon.setBackgroundResource(R.drawable.alert_icon);
        title.setText(getResources().getString(R.string.download_tips));
        confirmButton.setText(getResources().getString(R.string.confirm));
        cancelButton.setText(getResources().getString(R.string.cancle));
        confirmButton.setBackgroundResource(isNight ? R.drawable.confirm_btn_style_night
                : R.drawable.confirm_btn_day_style);
        cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
        message.setText(getResources().getString(R.string.download_message));
        confirmButton.setOnClickListener(new DismissAndStartListener(this, index, task));
        cancelButton.setOnClickListener(new DismissDialogListener(this));
        // Stored in the dialog field so the listener classes can dismiss it.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();
        // Width and gravity are applied to the dialog window after show(), fixing its width at 260
        // dp converted to pixels and centring it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = displayHelper.dpToPx(260.0F);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sets button texts, night or day colours and backgrounds, and the back and path listeners.
     */
    private void applyThemeAndText() {
        backButton.setText(getResources().getString(R.string.download_back));
        pathButton.setText(getResources().getString(R.string.download_set));
        // The task label carries the current number of shared download tasks: with three tasks it
        // reads the label, a space, then "3".
        taskButton.setText(getResources().getString(R.string.download_task) + " "
                + QingBrowser.downloadTasks.size());
        clearButton.setText(getResources().getString(R.string.download_clear));
        checkCountText.setText(getResources().getString(R.string.download_not_select));
        taskDeleteButton.setText(getResources().getString(R.string.download_del));
        taskCancelButton.setText(getResources().getString(R.string.cancle));
        if (isNight) {
            titleLayout.setBackgroundColor(Color.parseColor("#363636"));
            backLayout.setBackgroundResource(R.drawable.toolbar_night);
            clearLayout.setBackgroundResource(R.drawable.toolbar_night);
            taskClearLayout.setBackgroundResource(R.drawable.toolbar_night);
            backButton.setTextColor(getResources().getColor(R.color.night_text_color));
            pathButton.setTextColor(getResources().getColor(R.color.night_text_color));
            taskButton.setTextColor(getResources().getColor(R.color.night_text_color));
            historyButton.setTextColor(getResources().getColor(R.color.night_text_color));
            clearButton.setTextColor(getResources().getColor(R.color.night_text_color));
            checkCountText.setTextColor(getResources().getColor(R.color.night_text_color));
            taskCancelButton.setTextColor(getResources().getColor(R.color.night_text_color));
            taskDeleteButton.setTextColor(getResources().getColor(R.color.night_text_color));
        } else {
            titleLayout.setBackgroundColor(0xffffffff);
            backLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme",
                    MODE_PRIVATE).getInt("theme", 0)]);
            clearLayout.setBackgroundResource(0);
            taskClearLayout.setBackgroundResource(0);
            backButton.setTextColor(0xffffffff);
            pathButton.setTextColor(0xffffffff);
            taskButton.setTextColor(0xff000000);
            clearButton.setTextColor(0xff000000);
            historyButton.setTextColor(0xff000000);
            checkCountText.setTextColor(0xff000000);
            taskCancelButton.setTextColor(0xff000000);
            taskDeleteButton.setTextColor(0xff000000);
            // In day mode, a custom background may then replace the plain white title background
            // set above.
            ThemeBackground.applyCustomBackground(this, titleLayout);
        }
        backButton.setOnClickListener(new DownLoadManagerCloseListener(this));
        pathButton.setOnClickListener(new OpenSetsListener(this));
    }

    private void setScreenBrightness(int level) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Maps a 0–255 level to the window's 0.0–1.0 brightness, and the float cast stops integer
        // division from giving 0.
        params.screenBrightness = (float) level / 255;
        getWindow().setAttributes(params);
    }

    /**
     * Fills the SD bar from the second writable storage, or shows the unreachable text when only
     * one or none is listed.
     */
    private void updateSdStorage() {
        // The second entry, if present, is the removable storage
        if (downloadPaths.size() > 1) {
            File sdCard = new File((String) downloadPaths.get(1));
            StatFs sdStat = new StatFs(sdCard.getPath());
            // StatFs reports sizes in blocks, so each byte figure is the block size times a block
            // count.
            long blockSize = sdStat.getBlockSize();
            long totalBlocks = sdStat.getBlockCount();
            long availableBlocks = sdStat.getAvailableBlocks();
            sdText.setText(getResources().getString(R.string.download_sd)
                    + Formatter.formatFileSize(this, blockSize * availableBlocks) + " / "
                    + getResources().getString(R.string.download_total)
                    + Formatter.formatFileSize(this, blockSize * totalBlocks));
            // Used share is (total − available) / total. For 1000 blocks with 50 available this
            // gives 0.95, formatted as "0.95". That exceeds 0.9, so the bar takes the filled
            // drawable and progress 95. It depends on percentFormat, which onCreate creates first.
            String usedRatio = percentFormat.format((double) (totalBlocks - availableBlocks)
                    / (double) totalBlocks);
            if (Double.parseDouble(usedRatio) > 0.9) {
                sdProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoombar_filled));
            } else {
                sdProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoom_barstyle));
            }
            sdProgress.setProgress((int) (Double.parseDouble(usedRatio) * 100));
        } else {
            sdText.setText(getResources().getString(R.string.download_storage_unreachable));
            sdProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoom_barstyle));
        }
    }

    /**
     * Does the same as updateSdStorage for the first writable storage.
     */
    private void updateSystemStorage() {
        if (downloadPaths.size() > 0) {
            File systemDir = new File((String) downloadPaths.get(0));
            StatFs systemStat = new StatFs(systemDir.getPath());
            long blockSize = systemStat.getBlockSize();
            long totalBlocks = systemStat.getBlockCount();
            long availableBlocks = systemStat.getAvailableBlocks();
            systemText.setText(getResources().getString(R.string.download_system)
                    + Formatter.formatFileSize(this, blockSize * availableBlocks) + " / "
                    + getResources().getString(R.string.download_total)
                    + Formatter.formatFileSize(this, blockSize * totalBlocks));
            String usedRatio = percentFormat.format((double) (totalBlocks - availableBlocks)
                    / (double) totalBlocks);
            if (Double.parseDouble(usedRatio) > 0.9) {
                systemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoombar_filled));
            } else {
                systemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoom_barstyle));
            }
            systemProgress.setProgress((int) (Double.parseDouble(usedRatio) * 100));
        } else {
            systemText.setText(getResources().getString(R.string.download_storage_unreachable));
            // With no storage listed, the system bar takes the filled drawable, whereas the SD bar
            // in the same case takes the normal one.
            systemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.zoombar_filled));
        }
    }

    private void initHandler() {
        // Created on the UI thread in onCreate, so DownloadMessageCallback handles messages on the
        // main looper. This also covers messages posted from the download threads.
        handler = new Handler(new DownloadMessageCallback(this));
    }

    private void setupTaskList() {
        // Shows the list with the close arrow when it has items, and hides it with the open arrow
        // when it has none.
        if (taskList.getCount() != 0) {
            taskList.setVisibility(View.VISIBLE);
            taskButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
        } else {
            taskList.setVisibility(View.GONE);
            taskButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
        }
        taskButton.setOnClickListener(new ToggleListListener(this));
        taskList.setOnItemClickListener(new DownloadTaskClickListener(this));
        taskList.setOnItemLongClickListener(new EnterSelectModeListener(this));
        // All activities using downloadTaskAdapter share it, and it presents
        // QingBrowser.downloadTasks.
        taskList.setAdapter(QingBrowser.downloadTaskAdapter);
    }

    private void setupClickListeners() {
        clearButton.setBackgroundResource(R.drawable.list_item);
        clearButton.setOnClickListener(new ShowClearDialogListener(this));
        taskDeleteButton.setOnClickListener(new DeleteSelectedListener(this));
        taskCancelButton.setOnClickListener(new CancelSelectListener(this));
    }

    /**
     * Rebuilds the shared history from the database on each call. Clearing first means reopening
     * the screen does not duplicate entries, and the button label shows the number of rows loaded.
     */
    private void setupHistoryList() {
        if (historyList.getCount() != 0) {
            historyList.setVisibility(View.VISIBLE);
            historyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
        } else {
            historyList.setVisibility(View.GONE);
            historyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
        }
        historyButton.setOnClickListener(new DownLoadManagerToggleListener(this));
        downloadDatabase.open();
        QingBrowser.downloadHistory.clear();
        Cursor cursor = downloadDatabase.queryAllSaveTasks();
        while (cursor.moveToNext()) {
            HashMap<String, Object> item = new HashMap<>();
            // Each row becomes a map keyed by its column name, with every value read as a string,
            // size and progress included.
            item.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
            item.put("url", cursor.getString(cursor.getColumnIndex("url")));
            item.put("filepath", cursor.getString(cursor.getColumnIndex("filepath")));
            item.put("filesize", cursor.getString(cursor.getColumnIndex("filesize")));
            item.put("progress", cursor.getString(cursor.getColumnIndex("progress")));
            QingBrowser.downloadHistory.add(item);
        }
        cursor.close();
        downloadDatabase.close();
        historyButton.setText(getResources().getString(R.string.download_history) + " "
                + QingBrowser.downloadHistory.size());
        historyList.setOnItemClickListener(new DownloadHistoryClickListener(this));
        historyList.setOnItemLongClickListener(new DownloadHistoryLongClickListener(this));
        // The adapter is attached after the refill, so it shows the rows just loaded.
        historyList.setAdapter(QingBrowser.downloadHistoryAdapter);
    }

    /**
     * Returns the system brightness setting, or 0 if it cannot be read, to serve as the default
     * when none is saved.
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

    /**
     * Applies night mode, saved brightness, orientation, full screen and status bar tint to the
     * window before any views are bound.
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
                // The saved theme index, 0 by default, selects the status bar colour.
                statusBar.showTint(ScreenUtils.themeColors[getSharedPreferences("theme",
                        Context.MODE_PRIVATE).getInt("theme", 0)]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen on back with no result code set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_down_load_manager);
        toaster = new MessageUtils(this);
        displayHelper = new ScreenUtils(this);
        // User agent string from the settings preferences, kept for the listener classes.
        userAgent = getSharedPreferences("settings", MODE_PRIVATE).getString("UA", "");
        downloadDatabase = new CollectionsDao(this);
        fileOpener = new DownloadedFileOpener(this);
        // Must exist before updateSystemStorage and updateSdStorage, which format their ratios
        // with it. Its decimal point is fixed, so Double.parseDouble reads them back in any locale.
        percentFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        networkChecker = new NetworkChecker(this);
        loadPreferences();
        bindViews();
        applyThemeAndText();
        // Must come before the two storage updates, which read the first and second entries.
        downloadPaths = StorageUtils.listWritableStorages();
        updateSystemStorage();
        updateSdStorage();
        // The handler must exist before the list setup, since the listeners registered there are
        // built after it.
        initHandler();
        setupHistoryList();
        setupTaskList();
        setupClickListeners();
    }
}
