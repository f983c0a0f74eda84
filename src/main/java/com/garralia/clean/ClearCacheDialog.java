/*
 * Builds and shows a dialog that lets the user pick which kinds of browser data to wipe, and holds
 * the clearing routines that the confirm handler calls. showDialog must run first. It loads the
 * night-mode flag, opens the "save_check" preference editor, rebuilds the six labels with their
 * saved checked states, and connects ClearItemsAdapter, ConfirmClickListener and
 * CancelClickListener to this object. Those helpers reach back into the package-visible fields:
 * CheckChangeListener uses checked and prefsEditor, and the button listeners use dialog and
 * context. Index i of checked pairs with cacheLabels[i] and with the i-th action in
 * ConfirmClickListener.
 */
package com.garralia.clean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.ui.InputHistoryAdapter;
import com.garralia.theme.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearCacheDialog {

	Context context;
	AlertDialog dialog;
	private CollectionsDao database;
	private InputHistoryAdapter historyAdapter;
	private LayoutInflater inflater;
	private View dialogView;
	private RelativeLayout rootLayout;
	private GridView itemGrid;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout titleLayout;
	private TextView titleView;
	private TextView iconView;
	private ClearItemsAdapter itemsAdapter;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	boolean nightMode;
	
	/**
	 * where cacheLabels[i] and labelList[i] have the same content
	 */
	private static final String[] cacheLabels = { "缓存文件", "Cookies ", "表单数据", "搜索历史", "浏览历史", "下载历史" };
	//各类缓存的勾选状态
	List checked = new ArrayList();
	private List labelList = new ArrayList();

	public ClearCacheDialog(Context context) {
		this.context = context;
		this.database = new CollectionsDao(context);

	}

	/**
	 * Convert fixed length dp to px
	 */
	private int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 110dp at
		// density 0.75 gives 82.5 + 0.5 = 83.0, so 83px, where a plain cast would give 82.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * The DAO is opened just for this call and closed right after; browsing history uses the same
	 * open, clear, close pattern.
	 */
	final void clearDownloadHistory() {

		database.open();
		database.clearSaveTasks();
		database.close();

	}

	/**
	 * Web databases and web cache folders are removed first. clearCacheDir then deletes what
	 * remains of the app cache directory, including the directory itself.
	 */
	final void clearCache() {
		clearWebDatabases();
		clearCacheDir();
	}

	/**
	 * 清除手机缓存
	 */
	private void clearCacheDir() {
		File cacheDir = context.getCacheDir();
		deleteRecursive(cacheDir);
	}

	final void clearSearchHistory() {
		// An adapter with no search box is enough here, since only its clearing path is used. Its
		// constructor still reads the whole input history first.
		historyAdapter = new InputHistoryAdapter(context, null);
		historyAdapter.clearHistory();

	}

	/**
	 * 清理手机cookies缓存
	 */
	final void clearCookies() {
		// createInstance must run before getInstance. Session and persistent cookies are removed.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 清理历史记录
	 */
	final void clearBrowsingHistory() {

		database.open();
		database.clearHistory();
		database.close();

	}

	public void showDialog() {
		nightMode = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false);
		prefs = context.getSharedPreferences("save_check", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.pop_clear_cache, null);
		rootLayout = (RelativeLayout) dialogView.findViewById(R.id.pop_clear_cache);
		itemGrid = (GridView) dialogView.findViewById(R.id.clear_cache_list);
		confirmButton = (Button) dialogView.findViewById(R.id.clear_cache_confirm);
		cancelButton = (Button) dialogView.findViewById(R.id.clear_cache_cancle);
		titleView = (TextView) dialogView.findViewById(R.id.clear_cache_title);
		iconView = (TextView) dialogView.findViewById(R.id.clear_cache_icon);
		titleLayout = (LinearLayout) dialogView.findViewById(R.id.clear_cache_title_layout);
		// Initial strings
		titleView.setText("清理缓存");
		confirmButton.setText("确定");
		cancelButton.setText("取消");

		// Initial items in the grid view
		itemGrid.setNumColumns(2);
		// The column width is converted from dp, but the spacing values are passed as raw pixels.
		itemGrid.setColumnWidth(dpToPx(110));
		itemGrid.setHorizontalSpacing(10);
		itemGrid.setVerticalSpacing(10);
		// Get linear label array
		labelList.clear();
		checked.clear();
		for (int i = 0, j = cacheLabels.length; i < j; i++) {
			labelList.add(cacheLabels[i]);
			// Each state is read from key "check" plus its index, defaulting to false.
			// CheckChangeListener writes the same keys, so the boxes come back as the user last
			// left them.
			checked.add(context.getSharedPreferences("save_check", Context.MODE_PRIVATE).getBoolean("check" + i,
					false));
		}
		// The adapter receives this same checked list object, so CheckChangeListener's updates are
		// seen by both the grid and the confirm handler.
		itemsAdapter = new ClearItemsAdapter(this, context, labelList, checked);
		itemGrid.setAdapter(itemsAdapter);
		// Apply night mode
		if (nightMode) {
			titleView.setTextColor(context.getResources().getColor(R.color.night_text_color));
			rootLayout.setBackgroundColor(Color.parseColor("#363636"));
			titleLayout.setBackgroundResource(R.drawable.toolbar_night);
		} else {
			titleView.setTextColor(Color.WHITE);
			rootLayout.setBackgroundColor(Color.WHITE);
			// In day mode the title bar background comes from the "theme" preference, used as an
			// index into ScreenUtils.themeBackgrounds; with nothing saved it picks entry 0.
			titleLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[
			                                                               context.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme",
			                                                            		   0)]);
		}
		iconView.setBackgroundResource(R.drawable.alert_icon);
		confirmButton.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
				: R.drawable.confirm_btn_day_style);
		cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);

		// Register click listeners
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// Show dialog
		dialog = new AlertDialog.Builder(context).create();
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
		// The window size is applied after show(): the width is fixed at 260dp converted to
		// pixels, and the height wraps the content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width =dpToPx(260);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

	}

	/**
	 * 清理目录和子目录下缓存文件
	 */
	public void deleteRecursive(File fileOrDirectory) {
		// Children are removed before their directory because File.delete only removes an empty
		// directory. A path that doesn't exist is skipped entirely.
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursive(child);
				}
			}
			fileOrDirectory.delete();
		}
	}

	public void clearWebDatabases() {
		try {
			// A failure deleting either database is only printed, so the folder cleanup below
			// still runs.
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
		File cachefile = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
		if (cachefile.exists()) {
			deleteRecursive(cachefile);
		}
		if (file.exists()) {
			deleteRecursive(file);
		}
	}
}
