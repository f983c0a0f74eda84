/*
 * Lets the user choose the web page background: one of the ThemeColors entries shown by
 * WebBgAdapter in a grid, or a picture. onCreate styles the title bar for night mode and the saved
 * theme, fills the grid, and, while the "first_used" flag is unset, posts WebBgTipsRunnable to
 * show a one-time tip popup. A gallery result arriving on request 1 is turned into a file path,
 * checked to be an image and handed to MakeWallpaper under request 11. When MakeWallpaper answers
 * with result 11, the framed picture's path and index 8 are stored in the "webbg" preferences and
 * the grid is refreshed.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.ImageFileChecker;
import com.garralia.local.ThemeColors;
import com.garralia.local.UriPathResolver;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.util.Arrays;

/**
 * Web page background chooser: colours 0 to 7 of ThemeColors, or entry 8, a picture framed by
 * MakeWallpaper. The choice is kept in the "webbg" preferences, which the browser reads on result
 * 9.
 */
public class WebBG extends Activity {
    /**
     * Package-private so the helper classes can reach it; it is both the anchor for the tip popup
     * and the view the tip is posted to.
     */
    View wallpaperScroll;
    Resources resources;
    MessageUtils toaster;
    /**
     * Kept in a field so the confirm listener can dismiss it later.
     */
    PopupWindow tipPopup;
    private WebBgAdapter adapter;
    private GridView grid;
    private RelativeLayout titleLayout;
    private Button backButton;
    private TextView titleView;
    private boolean nightMode;

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.webbg_title_layout);
        backButton = (Button) findViewById(R.id.webbg_back);
        titleView = (TextView) findViewById(R.id.webbg_title);
        wallpaperScroll = findViewById(R.id.webbg_preview);
        grid = (GridView) findViewById(R.id.webbg_grid);
        nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);
        // The stored "theme" value (default 0) is used as an index into
        // ScreenUtils.themeBackgrounds.
        titleLayout.setBackgroundResource(nightMode ? R.drawable.toolbar_night
                : ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
        backButton.setTextColor(nightMode ? resources.getColor(R.color.night_text_color) : Color.WHITE);
        titleView.setTextColor(nightMode ? resources.getColor(R.color.night_text_color) : Color.WHITE);
        backButton.setOnClickListener(new WebBgCancelListener(this));
        // The last value of ThemeColors is no colour; the adapter shows entry 8 as the picture.
        adapter = new WebBgAdapter(this, Arrays.asList(ThemeColors.themeValues),
                Arrays.asList(ThemeColors.themeNames));
        grid.setAdapter(adapter);
    }

    /**
     * Shows the first-use tip over the screen; WebBgConfirmListener closes it for good.
     */
    final void showFirstStartTips() {
        View tipView = getLayoutInflater().inflate(R.layout.webbg_first_tips, null);
        Button okButton = (Button) tipView.findViewById(R.id.webbg_tips_ok);
        okButton.setOnClickListener(new WebBgConfirmListener(this));
        // The width is 260 dp converted to pixels and the height wraps the content. The popup is
        // focusable, so it takes key input, including Back.
        tipPopup = new PopupWindow(tipView, new ScreenUtils(this).dpToPx(260.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is centred in the window that holds wallpaperScroll, with no offset.
        tipPopup.showAtLocation(wallpaperScroll, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 图库选图
                // A cancelled pick, or a result without a URI, does nothing and shows no toast.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // A file URI already carries its path; any other scheme goes through
                    // UriPathResolver. If the path is null or not an image file, the user gets the
                    // "unsuitable" toast instead.
                    String filePath = "file".equals(uri.getScheme()) ? uri.getPath()
                            : new UriPathResolver().resolvePath(uri, this, 0);
                    if (filePath != null && ImageFileChecker.isImageFile(filePath)) {
                        // MakeWallpaper frames the picture and saves it as WebBackground.png.
                        Intent intent = new Intent(this, MakeWallpaper.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", filePath);
                        bundle.putBoolean("custom", false);
                        intent.putExtras(bundle);
                        // Request code 11 sends MakeWallpaper's answer to the second case of this
                        // switch.
                        startActivityForResult(intent, 11);
                    } else {
                        toaster.showToast(resources.getString(R.string.file_chooser_webbg_unsuitable));
                    }
                }
                break;
            case 11:// 图片加工完成
                // MakeWallpaper reports success with result code 11, not RESULT_OK, so any other
                // code leaves the saved choice unchanged.
                if (resultCode == 11 && data != null) {
                    // commit writes synchronously, so the new path and index are stored before the
                    // grid is redrawn.
                    getSharedPreferences("webbg", MODE_PRIVATE).edit()
                            .putString("webbg_path", data.getExtras().getString("path"))
                            .putInt("webbg", 8).commit();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 9 makes the browser apply the stored background.
        setResult(9);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and setContentView add
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbg);
        resources = getResources();
        toaster = new MessageUtils(this);
        initViews();
        // The tip needs the window attached, so it is posted to the view.
        if (getSharedPreferences("webbg", MODE_PRIVATE).getBoolean("first_used", true)) {
            wallpaperScroll.post(new WebBgTipsRunnable(this));
        }
    }
}
