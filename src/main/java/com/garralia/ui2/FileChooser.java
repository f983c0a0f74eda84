/*
 * Folder picker that starts at the storage root and lists only subfolders that are both readable
 * and writable. loadDirectory refills the shared dirNames and dirPaths lists and the path label,
 * and the FileListAdapter built from this activity shows them. After each reload the adapter must
 * be told that its data changed, as onBackPressed does. Back moves one level up until the root "/"
 * is reached, then closes the screen. The confirm, back and new-folder buttons hand their work to
 * separate listener classes that receive this activity.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;
import com.garralia.theme.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ResourceType")
public class FileChooser extends Activity {
    /**
     * Parallel lists: after loadDirectory, index i in dirNames and index i in dirPaths describe
     * the same folder.
     */
    List dirNames = new ArrayList();
    List dirPaths = new ArrayList();
    private Button backButton;
    private Button confirmButton;
    private ListView fileList;
    private TextView pathText;
    private Button buildButton;
    private RelativeLayout rootLayout;
    private RelativeLayout backLayout;
    boolean nightMode;// 日夜間狀態
    /**
     * Assigned in onCreate from StorageUtils, before initViews loads it as the first directory.
     */
    private String sdcardRoot;// Sdcard根目錄
    /**
     * Tracks the directory most recently passed to loadDirectory; onBackPressed walks up from it.
     */
    String currentPath = sdcardRoot;// 當前路徑
    float touchX;// 觸點坐標
    float touchY;
    ScreenUtils themeHelper;// Util
    MessageUtils fileHelper;// Util
    /**
     * The download path saved under "download_path" in the "settings" preferences, or an empty
     * string when none is stored.
     */
    String downloadPath;// 目前下載路徑
    FileListAdapter adapter;// 檔案清單適配器
    PopupWindow popup;// 自定義彈出式菜單
    AlertDialog.Builder dialogBuilder;// 訊息顯示對話盒的構造器執行個體
    AlertDialog dialog;// 訊息顯示對話盒
    EditText pathEdit;// 存取路徑編輯框

    /**
     * 控制元件初始化
     */
    private void initViews() {
        // Looks up the views, labels them, colours them for night or day mode, attaches listeners
        // and then shows the storage root. loadDirectory writes to pathText, which is bound here,
        // so the lookups must come first.
        fileList = (ListView) findViewById(R.id.file_chooser);
        pathText = (TextView) findViewById(R.id.file_paths);
        buildButton = (Button) findViewById(R.id.build_path);
        backButton = (Button) findViewById(R.id.file_back_btn);
        rootLayout = (RelativeLayout) findViewById(R.id.file_chooser_layout);
        backLayout = (RelativeLayout) findViewById(R.id.file_back);
        confirmButton = (Button) findViewById(R.id.file_back_confirm);
        confirmButton.setText(getResources().getString(R.string.confirm));
        confirmButton.setTextColor(Color.WHITE);
        backButton.setText(getResources().getString(
                R.string.download_path_back));
        backButton.setTextColor(Color.WHITE);
        buildButton.setText(getResources().getString(R.string.build));
        fileList.setCacheColorHint(Color.TRANSPARENT);
        // Night mode puts the night text colour on a toolbar_night background over dark grey. Day
        // mode uses the theme's toolbar background and a white root that ThemeBackground may
        // override.
        if (nightMode) {
            // 夜間模式下的控制元件顏色和背景更改
            backButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            confirmButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            buildButton.setTextColor(getResources().getColor(
                    R.color.night_text_color));
            backLayout.setBackgroundResource(R.drawable.toolbar_night);
            rootLayout.setBackgroundColor(Color.parseColor("#363636"));
            pathText.setTextColor(getResources().getColor(
                    R.color.night_text_color));
        } else {
            backButton.setTextColor(Color.WHITE);
            confirmButton.setTextColor(Color.WHITE);
            buildButton.setTextColor(Color.BLACK);
            pathText.setTextColor(Color.BLACK);
            rootLayout.setBackgroundColor(Color.WHITE);
            backLayout
                    .setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences(
                            "theme", MODE_PRIVATE).getInt("theme", 0)]);
            ThemeBackground.applyCustomBackground(this, rootLayout);
        }
        backButton.setOnClickListener(new FileChooserBackListener(this));
        confirmButton.setOnClickListener(new SavePathListener(this));

        // The storage root is listed before the adapter is created, so the adapter starts with
        // filled lists.
        loadDirectory(sdcardRoot);
        adapter = new FileListAdapter(this);
        fileList.setAdapter(adapter);
        buildButton.setOnClickListener(new NewFolderDialogListener(this));
    }

    /**
     * 設置螢幕亮度
     *
     * @param progress
     */
    private void setScreenBrightness(int progress) {
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        // Maps progress 0–255 onto 0.0–1.0; for example, 51 gives 0.2.
        localLayoutParams.screenBrightness = (float) (progress / 255.0F);
        getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Deletes depth first: every child of a directory is removed before the directory itself. The
     * last delete also runs for a plain file, where nothing is left to remove. A path that does
     * not exist is ignored.
     */
    void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 加載文件
     *
     * @param filePath 待加載路徑
     */
    void loadDirectory(String filePath) {
        // Clearing first means a failed listing leaves empty lists rather than the previous
        // folder's entries.
        dirNames.clear();
        dirPaths.clear();
        currentPath = filePath;
        pathText.setText(filePath);
        File[] files = new File(filePath).listFiles();
        int readWriteDirectoryCount = 0;
        // 無法列出內容的目錄視為空目錄
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Files, and folders the app cannot both read and write, are left out, so every
                // listed entry is a folder with both permissions.
                if (files[i].isDirectory() && files[i].canWrite() && files[i].canRead()) {
                    // Inserting at readWriteDirectoryCount, which equals the current size, is the
                    // same as appending.
                    dirNames.add(readWriteDirectoryCount, files[i].getName());
                    dirPaths.add(readWriteDirectoryCount, files[i].getAbsolutePath());
                    readWriteDirectoryCount++;
                }
            }
        }
        // The two lists are sorted separately yet stay aligned. Every path is the same parent
        // prefix followed by the name, so paths compare in the same order as names; for example,
        // "/sdcard/Alarms" comes before "/sdcard/DCIM" just as "Alarms" comes before "DCIM".
        Collections.sort(dirNames);
        Collections.sort(dirPaths);
    }

    /**
     * Returns 0 if the brightness setting is missing.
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
     * Applies the display preferences: night flag, brightness, orientation, full screen and
     * status-bar tint. It runs before initViews, which relies on nightMode.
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

    @Override
    public void onBackPressed() {
        // At "/" getParent would return null, so the root is where back stops navigating and
        // closes the screen instead. For example, from "/storage/emulated/0" back goes to
        // "/storage/emulated", then "/storage", then "/", then closes.
        if (!currentPath.equals("/")) {
            loadDirectory(new File(currentPath).getParent());
            // The lists were refilled in place, so the adapter must be notified before the list
            // redraws.
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_chooser);
        loadSettings();
        // Must be set before initViews, which loads this path as the first directory.
        sdcardRoot = StorageUtils.getStoragePath();
        downloadPath = getSharedPreferences("settings", MODE_PRIVATE)
                .getString("download_path", "");
        themeHelper = new ScreenUtils(this);
        fileHelper = new MessageUtils(this);
        initViews();
    }
}
