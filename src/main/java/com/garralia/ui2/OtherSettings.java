/*
 * Settings screen that first applies the shared display preferences (brightness, orientation,
 * fullscreen and a status bar tint picked by night mode or theme), then builds its views. Nine
 * buttons are created from index-aligned arrays of ids and label strings; the first is the back
 * button with its own styling. An expandable list shows toggle options in two groups. Helper
 * methods show a voice-input dialog, look up the system's default browser for "about:blank", open
 * that package's settings page and clear this app's default-app choices. Listeners and adapters
 * receive this activity, and onCreate calls loadPreferences before initViews.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.clean.ClearCacheDialog;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

public class OtherSettings extends Activity {
	/**
	 * Aligned by index with buttonIds: both hold nine entries, matching the Button[9] built in
	 * initViews.
	 */
	private static final int[] settingLabels = { R.string.other_set_back,
			R.string.other_set_clear_cache, R.string.other_set_ua,
			R.string.other_set_default_app, R.string.other_set_check_version,
			R.string.other_set_help, R.string.other_set_flow_control,
			R.string.other_set_voice_recognition_set, R.string.other_set_recover };

	/**
	 * Two group titles; itemLabels has one row per group, with six items for the first group and
	 * three for the second.
	 */
	static final int[] groupTitles = { R.string.other_set_view,
			R.string.other_set_privacy };
	static final int[][] itemLabels = {
			{ R.string.other_set_slidable, R.string.other_set_relayout,
					R.string.other_set_stategone,
					R.string.other_set_save_input_record,
					R.string.other_set_visibled_toolbar,
					R.string.other_set_blockAd },
			{ R.string.other_set_locatable, R.string.other_set_saveform,
					R.string.other_set_savepassword } };

	/**
	 * Five labels, aligned by index with the five ids in uaIds.
	 */
	static final int[] uaLabels = { R.string.other_set_noua,
			R.string.other_set_androidua, R.string.other_set_iphoneua,
			R.string.other_set_ipadua, R.string.other_set_deskua };

	static final int[] languageLabels = { R.string.languague_putonghua,
			R.string.languague_yueyu, R.string.languague_yingyu,
			R.string.languague_chuanpu };

	/**
	 * 主界面设置列表的按钮数组对应的按钮ID
	 * */
	private int[] buttonIds = { R.id.back_to_main, R.id.clear_app_cache,
			R.id.set_user_agent, R.id.default_app, R.id.check_version,
			R.id.about_app, R.id.other_set_flow_control,
			R.id.voice_recognition_set, R.id.reset_all };
	/**
	 * UA设置弹出列表按钮对应的ID
	 * */
	int[] uaIds = { R.id.ua_null, R.id.ua_android, R.id.ua_iphone,
			R.id.ua_ipad, R.id.ua_desktop };
	private LinearLayout rootLayout;
	private Button[] buttons;// 其他设置界面主界面的按钮（清理缓存，UA设置等）
	Button[] uaButtons;// UA设置弹窗配置
	ExpandableListView settingsList;
	private WindowManager.LayoutParams dialogParams;
	private SettingsExpandableAdapter settingsAdapter;
	private AlertDialog.Builder dialogBuilder;
	AlertDialog.Builder alertBuilder;
	AlertDialog dialog;
	AlertDialog alertDialog;
	private AlertDialog voiceDialog;
	private SettingsClickListener buttonClickListener;
	ScreenUtils screenUtil;
	StatusBarTint themeHelper;
	/**
	 * Read in loadPreferences and used later by initViews and showVoiceDialog for colors, so it
	 * has to be loaded first.
	 */
	boolean nightMode;
	ClearCacheDialog clearCacheDialog;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int defaultAppState;
	Resources res;
	/**
	 * Written by hasDefaultBrowser and isThisAppDefault and read by openAppSettings; without one
	 * of those calls first the URI becomes "package:null".
	 */
	private String defaultBrowserPackage;
	private View voiceView;
	private TextView voiceTextView;
	private TextView languageLabelView;
	private ListView languageList;
	ToggleButton voiceToggle;
	LanguageListAdapter languageAdapter;
	PopupWindow popup;
	MessageUtils toaster;

	private void setBrightness(int brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0–255 becomes 0–1: 255 gives full brightness, 64 about 0.25.
		lp.screenBrightness = brightness / 255f;
		getWindow().setAttributes(lp);
	}

	private int getScreenBrightness() {
		ContentResolver contentResolver = getContentResolver();
		int defVal = 0;
		try {
			return Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException snfe) {
			// 0 is returned when the system brightness setting does not exist.
			return defVal;
		}
	}

	private void loadPreferences() {
		nightMode = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean(
				"is_night", false);
		setBrightness(getSharedPreferences("save_brightness", MODE_PRIVATE)
				.getInt("seekbar_progress", getScreenBrightness()));
		if (getSharedPreferences("landscape", MODE_PRIVATE).getBoolean(
				"landscape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		boolean fullScreen = getSharedPreferences("settings", MODE_PRIVATE)
				.getBoolean("fullscreen", false);
		screenUtil = new ScreenUtils(this);
		screenUtil.setFullScreen(fullScreen, this); // 全屏控制
		themeHelper = new StatusBarTint(this); // 实例化主题管理
		if (!fullScreen) {
			themeHelper = new StatusBarTint(this);
			// In day mode the saved "theme" index, default 0, picks an entry of
			// ScreenUtils.themeColors; the same index picks the back button background in
			// initViews.
			if (nightMode)
				themeHelper.showTint(R.color.theme_night);
			else
				themeHelper
						.showTint(ScreenUtils.themeColors[getSharedPreferences(
								"theme", Context.MODE_PRIVATE).getInt("theme",
								0)]);
		}
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.set_layout);
		rootLayout.setBackgroundColor(nightMode ? Color.parseColor("#363636")
				: Color.WHITE);
		// The custom background is applied only in day mode; night mode keeps the plain dark
		// color.
		if (!nightMode)
			ThemeBackground.applyCustomBackground(this, rootLayout); // 为根布局应用背景主题
		// 初始化控件
		buttons = new Button[9];
		// 查找按钮，设置按钮文字和按钮监听器
		buttonClickListener = new SettingsClickListener(this, this);
		// Each button gets the same shared listener, so the listener tells buttons apart by their
		// view.
		for (int i = 0; i < buttons.length; ++i) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setText(res.getString(settingLabels[i]));
			buttons[i].setTextColor(nightMode ? getResources().getColor(
					R.color.night_text_color) : Color.BLACK);
			buttons[i].setOnClickListener(buttonClickListener);
		}

		// The back button is restyled after the loop, so its white text on the theme background
		// replaces the black text set above.
		buttons[0]
				.setTextColor(nightMode ? getResources().getColor(
						R.color.night_text_color) : Color.WHITE); // 让其保持不变
		buttons[0]
				.setBackgroundResource(nightMode ? R.drawable.toolbar_night
						: ScreenUtils.themeBackgrounds[getSharedPreferences(
								"theme", Context.MODE_PRIVATE).getInt("theme", 0)]); // 让其保持不变

		settingsList = (ExpandableListView) findViewById(R.id.mutiply_setting);
		settingsAdapter = new SettingsExpandableAdapter(this, this);
		settingsList.setGroupIndicator(null); // 去掉默认箭头
		settingsList.setAdapter(settingsAdapter);
		settingsList.setDivider(null); // 取消Group和Child之间的分割线
		settingsList.setCacheColorHint(Color.TRANSPARENT); // 设置点击Item时的底色为透明

	}

	/**
	 * Builds a new view and dialog on every call. The toggle's checked state and its background
	 * drawable both come from the "voice_input" preference, default true, so the two always start
	 * out matching.
	 */
	final void showVoiceDialog() {
		voiceView = getLayoutInflater().inflate(
				R.layout.voice_recognition_set, null);
		languageLabelView = (TextView) voiceView
				.findViewById(R.id.voice_recognition_language_text);
		voiceTextView = (TextView) voiceView
				.findViewById(R.id.voice_recognition_text);
		languageList = (ListView) voiceView
				.findViewById(R.id.voice_recognition_language_list);
		voiceToggle = (ToggleButton) voiceView
				.findViewById(R.id.voice_recognition_toggle);
		voiceTextView.setText(R.string.voice_input);
		languageLabelView.setText(R.string.voice_type);
		voiceToggle.setTextOff(""); // UI界面自定义：设置按钮上不显示"ON"和"OFF"字样
		voiceToggle.setTextOn("");
		voiceToggle
				.setChecked(getSharedPreferences("settings", MODE_PRIVATE)
						.getBoolean("voice_input", true));
		voiceToggle
				.setBackgroundResource((getSharedPreferences("settings",
						MODE_PRIVATE).getBoolean("voice_input", true)) ? R.drawable.toggle_checked
						: R.drawable.toggle_uncheck);
		voiceToggle.setOnCheckedChangeListener(new VoiceInputToggleListener(
				this));
		if (nightMode) {
			voiceView.setBackgroundColor(Color.parseColor("#363636"));
			languageLabelView
					.setTextColor(res.getColor(R.color.night_text_color));
			voiceTextView.setTextColor(res.getColor(R.color.night_text_color));
		} else {
			voiceView.setBackgroundColor(Color.WHITE);
			voiceTextView.setTextColor(Color.BLACK);
			languageLabelView.setTextColor(Color.BLACK);
		}
		languageList.setCacheColorHint(Color.TRANSPARENT); // 设置拖动时背景透明
		languageAdapter = new LanguageListAdapter(this);
		languageList.setAdapter(languageAdapter);
		// A click on a row of the language list goes to VoiceLanguageClickListener, which receives
		// this activity.
		languageList.setOnItemClickListener(new VoiceLanguageClickListener(this));
		dialogBuilder = new AlertDialog.Builder(this);
		voiceDialog = dialogBuilder.create();
		voiceDialog.setView(voiceView, 0, 0, 0, 0);
		voiceDialog.show();
		dialogParams = voiceDialog.getWindow().getAttributes();
		// Set after show(), so the 260 dp width replaces the window size the dialog was shown
		// with.
		dialogParams.width = screenUtil.dpToPx(260.0F);
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		voiceDialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * 检测系统是否有默认的浏览器
	 * 
	 * @return true或false
	 */
	final boolean hasDefaultBrowser() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("about:blank"));
		// With no preferred browser set, resolveActivity returns the system chooser, whose package
		// is "android"; that value means "no default".
		ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		defaultBrowserPackage = ri.activityInfo.packageName;
		return (!"android".equals(defaultBrowserPackage));
	}

	/**
	 * 检测本应用是否是默认浏览器
	 * 
	 * @return true或false
	 */
	final boolean isThisAppDefault() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("about:blank"));
		ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		defaultBrowserPackage = ri.activityInfo.packageName;
		// True only when the activity resolved for "about:blank" belongs to this app's own
		// package.
		return getPackageName().equals(defaultBrowserPackage);
	}

	/**
	 * 打开默认浏览器设置界面
	 * */
	final void openAppSettings() {
		// Opens the system details page of the stored package, where its defaults can be cleared.
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
						.parse("package:" + defaultBrowserPackage));
		startActivity(intent);
	}

	/**
	 * 清除默认打开方式
	 */
	final void clearDefaultApps() {
		// Clears only the preferred activities of this app's own package.
		getPackageManager().clearPackagePreferredActivities(getPackageName());
	}

	@Override
	public void onBackPressed() {
		// Result code 5 tells the calling activity this screen was left with the back key.
		setResult(5);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_settings);
		// loadPreferences must run before initViews so nightMode is set, and res is assigned
		// before initViews because the button labels read from it.
		loadPreferences();
		toaster = new MessageUtils(this);
		res = getResources();
		initViews();
	}

}
