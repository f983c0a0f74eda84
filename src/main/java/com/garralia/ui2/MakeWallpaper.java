/*
 * Wallpaper editing screen: it loads either the image file named by the intent's "path" extra or
 * the bundled sky_day picture into a RegulableImageview, and hands saving to
 * SaveWallpaperClickListener. Without intent extras it shows a failure toast and closes. The
 * loaded bitmap and any newBitmap are recycled in onDestroy, and finish also dismisses the busy
 * indicator if it is still showing.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;

import com.QingBrowser.R;
import com.garralia.nativ.BusyIndicator;
import com.garralia.nativ.RegulableImageview;
import com.garralia.theme.MessageUtils;

import java.io.File;

public class MakeWallpaper extends Activity {
    private Button backButton;
    private Button confirmButton;
    RegulableImageview wallpaperView;// 調整Bitmap的View
    Resources resources;// 資源管理器
    MessageUtils toastHelper;// Util
    BusyIndicator wallpaperTask;// 壁紙任務
    private String path = "";// 圖片路徑
    private Bitmap bitmap = null;// bitmap
    Bitmap newBitmap = null;// 新的bitmap
    /**
     * Built in initViews as the external storage root followed by "/VieDownload/wallpaper/".
     */
    String saveDir = "";// 保存路徑
    /**
     * Taken from the intent's "custom" extra; false when the extra is absent.
     */
    boolean custom = false;// 自定義
    /**
     * 初始化
     */
    private void initViews() {
        resources = getResources();
        saveDir = Environment.getExternalStorageDirectory().toString()
                + "/VieDownload/wallpaper/";
        toastHelper = new MessageUtils(this);
        backButton = (Button) findViewById(R.id.id_make_wallpaper_backtomain);
        confirmButton = (Button) findViewById(R.id.id_make_wallpaper_confirm);
        wallpaperView = (RegulableImageview) findViewById(R.id.id_regulation_wallpaper);
        backButton.setText(getResources().getString(
                R.string.make_wallpaper_backtomain));
        confirmButton.setText(getResources().getString(R.string.confirm));
        // Makes the view keep a cached bitmap of what it draws, which can then be read back from
        // the view.
        wallpaperView.setDrawingCacheEnabled(true);
        backButton.setOnClickListener(new FinishClickListener(this));
        confirmButton.setOnClickListener(new SaveWallpaperClickListener(this));
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                custom = getIntent().getExtras().getBoolean("custom");
                path = getIntent().getExtras().getString("path");
                // An empty path and a path to a missing file both fall back to the bundled sky_day
                // image.
                if (path.equals("")) {
                    bitmap = BitmapFactory.decodeResource(resources,
                            R.drawable.sky_day);
                } else {
                    if (new File(path).exists()) {
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        bitmap = BitmapFactory.decodeResource(resources,
                                R.drawable.sky_day);
                    }
                }
                wallpaperView.setImageBitmap(bitmap);
                // WallpaperSizeRunnable runs once, 50 ms later, on the main thread's message queue
                // rather than inside initViews.
                new Handler().postDelayed(new WallpaperSizeRunnable(this), 50);
            } else {
                toastHelper.showToast(resources.getString(R.string.make_wallpapaer_failed));
                finish();
            }
        } else {
            toastHelper.showToast(resources.getString(R.string.make_wallpapaer_failed));
            finish();
        }
    }
    @Override
    public void finish() {
        super.finish();
        if (wallpaperTask != null) {
            if (wallpaperTask.isShowing()) {
                wallpaperTask.dismiss();
            }
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view shows the bitmaps until the screen is gone, so they are released only here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (newBitmap != null && !newBitmap.isRecycled()) {
            newBitmap.recycle();
            newBitmap = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_wallpaper);
        this.initViews();
    }
}
