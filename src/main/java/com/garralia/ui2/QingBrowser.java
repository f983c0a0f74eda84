/*
 * Runs the browser's main screen. It keeps up to fifteen tabs in parallel fixed-size arrays
 * (pagers, pagerAdapters, pageIds, tabViews), tracked by pageCount and currentPageIndex. Each tab
 * is a CustomPager whose adapter holds a list of GestureWebView pages, with a homepage view at
 * position 0. Startup runs from onCreate through initActivity, which reads stored preferences,
 * creates helpers, finds views, builds the first tab and then themes the toolbar and address bar,
 * so later methods expect those fields to be set. Text typed in the address bar goes through
 * performSearch or searchOrNavigate, which either load it as a URL or encode it into the selected
 * engine's search address. Menus, settings, tools, tab list, downloads, script prompts and
 * bookmark popups are built on demand and styled from the static nightMode, themeIndex and
 * webBackgroundType values; results from launched activities come back by request code in
 * onActivityResult.
 */
package com.garralia.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.ui.HomePagerAdapter;
import com.garralia.ui.InputHistoryAdapter;
import com.garralia.clean.CollectionsDao;
import com.garralia.clean.TrafficDatabase;
import com.garralia.local.CustomPager;
import com.garralia.local.GestureWebView;
import com.garralia.local.PageThemer;
import com.garralia.local.UriPathResolver;
import com.garralia.nativ.BusyIndicator;
import com.garralia.nativ.SlideGridView;
import com.garralia.net.DateHelper;
import com.garralia.net.NetworkChecker;
import com.garralia.net.UidProvider;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.storage.DownloadHistoryAdapter;
import com.garralia.storage.DownloadTask;
import com.garralia.storage.DownloadTaskAdapter;
import com.garralia.theme.AnimationFactory;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;
import com.garralia.voice.VoiceDialogLauncher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint warnings are silenced for the whole class because configureWebView turns JavaScript on and
 * initActivity takes a screen wake lock.
 */
@SuppressLint({ "SetJavaScriptEnabled", "Wakelock" })
public class QingBrowser extends Activity {

	// The static flags from here down are read from SharedPreferences in loadPreferences and
	// re-read in several onActivityResult branches. Because they are static, they keep their last
	// values for the life of the process, even across a new instance of this activity.
	static boolean blockHistory;
	// Hands a bitmap to CropActivity through a static field instead of intent extras.
	// startCropActivity and cropImage assign it just before calling startActivity.
	protected static Bitmap cropBitmap;
	// When true, night styling wins over the day theme everywhere: title bars, toolbars, buttons
	// and popups use night drawables and colours. applyPageSettings also passes 101 to PageThemer
	// instead of webBackgroundType.
	static boolean nightMode;
	static boolean blockImages;
	// Indexes themeToolIcons and the ScreenUtils theme arrays. Value 12 switches the bottom bar to
	// classicMenuIcons. Value 13 applies a custom root background through ThemeBackground, and
	// when the theme result arrives it also hides the status-bar tint.
	static int themeIndex;
	// Assigned in findMainViews. removeTab hides it when the current tab falls back to its
	// homepage position, and searchOrNavigate shows it again unless inFullScreenMode is set.
	public static LinearLayout toolBar;
	static boolean firstRun;
	static boolean blockAd;
	static boolean voiceInput;
	static boolean fullscreen;
	public static boolean visibleToolbar;
	public static boolean slidable;
	public static boolean rebootFlag;
	protected static DownloadTaskAdapter downloadTaskAdapter;
	protected static DownloadHistoryAdapter downloadHistoryAdapter;
	static boolean pageNavigable = true;

	// One icon per theme index, 0 through 13, so it must keep fourteen entries. The first six
	// themes share the classic icon. applyThemeToToolbar also uses entry 0 when an image web
	// background is active.
	static final int[] themeToolIcons = {
			R.drawable.my_tool_classical, R.drawable.my_tool_classical, R.drawable.my_tool_classical,
			R.drawable.my_tool_classical, R.drawable.my_tool_classical, R.drawable.my_tool_classical,
			R.drawable.bingo_blue, R.drawable.bingo_green, R.drawable.bingo_pink,
			R.drawable.bingo_purple, R.drawable.bingo_red, R.drawable.bingo_yellow,
			R.drawable.bingo_brown_anim, R.drawable.my_tool_classical
	};
	
	// Parallel to toolIcons. mytool pairs the two arrays index by index into maps keyed "tool_bg"
	// and "tool_name", so both arrays must keep the same length (ten).
	private static final int[] toolNames = {
		R.string.tool_names_travel_timer, R.string.tool_names_collect,
		R.string.tool_names_crop, R.string.tool_names_flow,
		R.string.tool_names_scan, R.string.tool_names_search,
		R.string.tool_names_crophtml, R.string.tool_names_share,
		R.string.tool_names_background, R.string.tool_names_reload_schdule
	};
	
	private static final int[] toolIcons = {
		R.drawable.tool_travel_timer, R.drawable.tool_collect,
		R.drawable.tool_crop, R.drawable.tool_flow, R.drawable.tool_scan,
		R.drawable.tool_search_keyword, R.drawable.tool_crophtml,
		R.drawable.tool_share, R.drawable.tool_webbg,
		R.drawable.tool_reload_schdule
	};
	
	// Labels for the seven quick-insert buttons beside the address field. initAddressBar assigns
	// them to urlParts_buttons by position, so the order must match the button ids found there.
	static final String urlParts[] = {
		"www.", ".com", ".cn",
		"/", ".", "<", ">"
	};
	
	// Parallel to engineNames. An engine's index here equals the integer stored under the "engine"
	// preference and the case numbers in performSearch, searchOrNavigate and initAddressBar.
	// Adding an engine means extending all of them together.
	static final int[] engineBackgrounds = {
		R.drawable.baidu_bg, R.drawable.guosou_bg, R.drawable.haosou_bg,
		R.drawable.shenma_bg, R.drawable.sougou_bg, R.drawable.biying_bg,
		R.drawable.zhihu_bg, R.drawable.toutiao_bg, R.drawable.taobao_bg,
		R.drawable.fanyi_bg
	};
	
	private static final int[] engineNames = {
		R.string.BAIDU_SEARCHENGINE, R.string.GUOSOU_SEARCHENGINE,
		R.string.HAOSOU_SEARCHENGINE, R.string.SHENMA_SEARCHENGINE,
		R.string.SOUGOU_SEARCHENGINE, R.string.BIYING_SEARCHENGINE,
		R.string.ZHIHU_SEARCHENGINE, R.string.TOUTIAO_SEARCHENGINE,
		R.string.TAOBAO_SEARCHENGINE, R.string.FANYI_SEARCHENGINE
	};

	// The temporary full-screen state that onKeyDown leaves on Back by restoring the tint and
	// toolbar. The persisted setting is the separate static fullscreen flag, read from the
	// "settings" preferences.
	public static boolean inFullScreenMode = false;
	// True while the current tab shows its homepage position. removeTab and addNewTab update it,
	// and applyPageSettings skips PageThemer while it is set.
	public static boolean blankPage = true;
	protected static int appUid = 0;
	// Shared list of active downloads. startDownload refuses a URL already in it,
	// buildSettingPopup shows its size as a badge, and saveDownloadStates persists unfinished
	// entries.
	protected static ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	protected static List<HashMap<String, Object>> downloadHistory = new ArrayList<HashMap<String, Object>>();
	// The value 8 selects an image background loaded from the "webbg_path" preference. Other
	// values are passed to PageThemer for each page.
	static int webBackgroundType = 0;
	
	// Has six icons for five setting buttons because the first two are alternatives for
	// settingButtons[0], picked by blockImages. For every other button, icon i+1 serves button i;
	// for example, settingButtons[2] gets settingDrawables[3].
	private static final int[] settingIcons = {
		R.drawable.block_picture, R.drawable.load_picture,
		R.drawable.download_manager, R.drawable.change_orientation,
		R.drawable.more_settings, R.drawable.theme_custom
	};
	
	private static final int[] settingNames = {
		R.string.set_block_picture, R.string.set_download_manager,
		R.string.set_change_orientation, R.string.set_others,
		R.string.set_theme_custom
	};
	
	// Each of the three icon sets follows bottomButtons order: menu, back, forward, homepage,
	// reload, new page. The loops index them by bottomButtons.length, so each set must hold at
	// least six entries.
	static int[] nightMenuIcons = { 
		R.drawable.menu_open_night, R.drawable.web_back_night,
		R.drawable.web_forward_night, R.drawable.homepage_night,
		R.drawable.menu_reload_night, R.drawable.buildpage_night 
	};
	
	static int[] dayMenuIcons = {
		R.drawable.menu_open, R.drawable.web_back,
		R.drawable.web_forward, R.drawable.homepage,
		R.drawable.menu_reload_day, R.drawable.buildpage_day 
	};
	
	static int[] classicMenuIcons = { 
		R.drawable.menu_open_c, R.drawable.menu_back_c,
		R.drawable.menu_forward_c, R.drawable.menu_home_c,
		R.drawable.menu_reload_c, R.drawable.menu_buildpage_c 
	};

	DateHelper dateHelper;
	Button[] bottomButtons;
	RelativeLayout mainLayout;
	private RelativeLayout editLayout;
	private TextView collectTitleView;
	private GridView toolGrid;
	private TextView toolTitleView;
	private ToolItemAdapter toolAdapter;
	BusyIndicator busyIndicator;
	private Intent cropIntent;
	AlertDialog bookmarkDialog;
	private Button bookmarkOkButton, bookmarkCancelButton;
	EditText bookmarkTitleEdit, bookmarkUrlEdit;
	CollectionsDao collectDatabase;
	Button[] menuButtons;
	RelativeLayout toolbarMain, rootLayout;
	PopupWindow longPressPopup, toolPopup, mainMenuPopup, settingPopup;
	AlertDialog closeDialog;
	private TextView brightnessTitleView;
	SeekBar brightnessSeekBar;
	CheckBox systemBrightnessBox;
	private RelativeLayout settingLayout;
	SharedPreferences unusedPrefs;
	SharedPreferences.Editor unusedEditor;
	Button fontSmallButton, fontLargeButton, fontNormalButton;
	int selectedIndex;
	TextView systemBrightnessText;
	Button[] settingButtons;
	private TextView downloadMessageView;
	FrameLayout webFrame;
	int pageGridWidth;
	EditText addressEdit;
	Button clearInputButton;
	RelativeLayout editActivityLayout;
	ListView historyList;
	Button[] urlParts_buttons;
	RelativeLayout editDictionaryLayout;
	InputHistoryAdapter inputHistoryAdapter;
	Button clearHistoryButton;
	AlertDialog exitDialog;
	ImageView siteIconView;
	Button searchButton;
	Button toolButton;
	InputMethodManager inputMethodManager;
	Button searchEngineButton;
	private View engineView;
	private GridView engineGrid;
	private EngineListAdapter engineAdapter;
	private TextView engineTitleView;
	PopupWindow enginePopup;
	private SharedPreferences enginePrefs;
	SharedPreferences.Editor engineEditor;
	GestureWebView timedOutWebView;
	NetworkChecker networkChecker;
	TrafficDatabase trafficDatabase;
	private int maxTasks;
	private int permitTasks;
	Handler downloadHandler;
	PopupWindow downloadPopup;
	private View downloadMessageLayout;
	private Timer timer;
	private TimerTask timerTask;
	LinearLayout editBar;
	Button speakButton;
	Button nextPointButton;
	Button lastPointButton;
	StatusBarTint statusBarTinter;
	com.baidu.voicerecognition.android.VoiceRecognitionClient voiceRecognitionClient;
	VoiceDialogLauncher voiceLauncher;
	private EditTextToolbarListener editBarListener;
	private UrlEditClickListener symbolListener;
	TextView pressView;
	private DragTouchListener touchListener;
	// Scratch list reused by addPagerTab and loadInNewPage. It holds the page list being built or
	// edited for one pager before it is handed to that pager's adapter.
	private List tempPages;
	PopupWindow buildPagePopup;
	private Button buildPageButton;
	Button newPageButton;
	private Button closeOthersButton, closeAllButton;
	private LinearLayout buildPageLayout;
	SlideGridView pageGrid;
	PageListAdapter pageGridAdapter;
	TranslateAnimation slideInAnimation;
	private View buildPageView;
	private WindowActionListener buildPageListener;
	View fullscreenView;
	WebChromeClient.CustomViewCallback customViewCallback;
	FrameLayout html5Layout;
	// Homepage view of each tab, at the same index as pagers. removeTab shifts it together with
	// the other per-tab arrays, and theme, weather and link updates loop over the first pageCount
	// entries.
	HomepageView[] tabViews;
	String downloadPath, defaultDownloadPath;
	Handler pageHandler;
	Timer pageTimer;
	TimerTask pageTimerTask;
	private ToolMenuClickListener settingsListener;
	private Uri fileChooserUri;
	private NavigationClickListener navigationListener;
	// Pending file-chooser callback. onActivityResult request 1 delivers a value to it once and
	// then clears it, so a second result cannot reach the same callback.
	ValueCallback uploadCallback;
	Button saveOrOpenButton;
	Button cropOrCopyButton;
	Button viewImagesButton;
	String pressedImageUrl;
	Handler cropHandler;
	Bitmap cropSource;
	Picture picture;
	private String pageTitle;
	ReloadScheduleManager reloadScheduleManager;
	PopupWindow travelPopup;
	private View travelView;
	private AnimationFactory animationFactory;
	private View menuView;
	private MenuClickListener menuListener;
	PowerManager.WakeLock wakeLock;
	SharedPreferences brightnessPrefs;
	Resources resources;
	private SharedPreferences crashPrefs;
	SharedPreferences.Editor crashEditor;
	private WebSettings webSettings;
	DisplayMetrics displayMetrics;
	Handler errorRetryHandler;
	Button forwardButton;
	MessageUtils toaster;
	ProgressBar loadingBar;
	String failedUrl = "about:blank";
	private List toolItems = new ArrayList();
	float touchX = 0, touchY = 0;
	private String searchText = null;
	private List engineItems = new ArrayList();
	private ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	// Tabs occupy slots 0 to pageCount-1 of every per-tab array, and currentPageIndex must stay
	// inside that range. The arrays below all have fifteen slots, so pageCount can never exceed
	// fifteen.
	int pageCount = 1, currentPageIndex = 0;
	CustomPager pagers[] = new CustomPager[15];
	List pageTitles = new ArrayList();
	List pageIcons = new ArrayList();
	List pageViews = new ArrayList();
	HomePagerAdapter pagerAdapters[] = new HomePagerAdapter[15];
	// For each tab, the position of the page its pager currently shows, which is also that page's
	// view id. The id rule comes from loadInNewPage setting a page's id to its list index, so 0
	// always means the homepage view.
	int pageIds[] = new int[15];
	String currentUrl = "";
	Thread safetyCheckThread = null;
	// Created as a field initializer while the activity is constructed on the main thread, so the
	// handler is bound to the main looper. SecurityStateHandler's work therefore runs on the UI
	// thread.
	Handler securityHandler = new Handler(new SecurityStateHandler(this));
	// A URL the user chose to ignore. showSecurityWarning does nothing while currentUrl equals it.
	String ignoredUrl = "";
	UriPathResolver mediaPicker = new UriPathResolver();
	private List spareItems = new ArrayList();
	String imagesPageTitle = "";
	String savedPicturePath = "";
	// The last URL passed to addToHistory with a non-empty title. A reload or repeated callback
	// for the same address therefore writes only one history row.
	private String lastPageUrl = "";
	// Filled from settingIcons in buildSettingPopup, with 40 dp bounds so setCompoundDrawables can
	// draw them at a fixed size.
	Drawable[] settingDrawables = new Drawable[6];

	// Halts the current page and shows a blocking warning dialog, unless the user already ignored
	// this exact URL. The page is stopped and paused first so it cannot keep loading behind the
	// dialog.
	final void showSecurityWarning() {
		if (!currentUrl.equals(ignoredUrl)) {
			GestureWebView gestureWebView;
			gestureWebView = currentWebView();
			gestureWebView.stopLoading();
			gestureWebView.onPause();

			Button noButton;
			TextView messageView;
			TextView titleIconView;
			View popupLayout;
			RelativeLayout titleLayout;
			TextView titleView;
			Button yesButton;
			
			// Reuses the shared pop_show_location layout, which the exit, recover, confirm, script
			// and close-tab dialogs also inflate. Only titles, texts, icons and listeners differ
			// between them.
			popupLayout = getLayoutInflater().inflate(
					R.layout.pop_show_location, null, false);
			titleLayout = ((RelativeLayout) popupLayout
					.findViewById(R.id.located_title_layout));
			yesButton = ((Button) popupLayout.findViewById(R.id.located_yes));
			noButton = ((Button) popupLayout.findViewById(R.id.located_no));
			messageView = ((TextView) popupLayout.findViewById(R.id.located_messege));
			titleView = (TextView) popupLayout.findViewById(R.id.located_title);
			titleIconView = (TextView) popupLayout.findViewById(R.id.located_title_icon);
			titleView.setText(resources.getString(R.string.web_security_danger));
			titleIconView.setBackgroundResource(R.drawable.alert_icon);
			titleLayout
					.setBackgroundResource(nightMode ? R.drawable.toolbar_night
							: ScreenUtils.themeBackgrounds[themeIndex]);
			yesButton.setText(resources.getString(R.string.confirm));
			noButton.setText(resources.getString(R.string.web_security_ignore));
			yesButton
					.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
							: R.drawable.confirm_btn_day_style);
			noButton.setBackgroundResource(R.drawable.cancle_btn_style);
			
			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(this);
			popupBuilder.setCancelable(false);
			// Both cancel paths are disabled, so only the two buttons can close this dialog. Back
			// presses and outside touches are ignored.
			AlertDialog unsafeDialog = popupBuilder.create();
			unsafeDialog.setView(popupLayout, 0, 0, 0, 0);
			unsafeDialog.setCanceledOnTouchOutside(false);
			
			yesButton.setOnClickListener(new DialogCancelListener(this,
					unsafeDialog));
			noButton.setOnClickListener(new DialogResetListener(this,
					unsafeDialog));
			messageView
					.setText(resources
							.getString(R.string.web_security_danger_tips));
			unsafeDialog.show();

			// The width is applied after show() because that is when the dialog window takes its
			// layout attributes. At density 3.0, 280 dp gives 840 px.
			WindowManager.LayoutParams layoutParams = unsafeDialog.getWindow()
					.getAttributes();
			layoutParams.width = dpToPx(280);
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			unsafeDialog.getWindow().setAttributes(layoutParams);
		}
	}

	// Runs on the UI thread from initActivity, so the handler uses the main looper. Download
	// progress messages sent to it are handled by DownloadProgressHandler on the UI thread.
	private void initUiHandler() {
		this.downloadHandler = new Handler(new DownloadProgressHandler(this));
	}

	private void initPageHandler() {
		pageHandler = new Handler(new StopLoadingHandler(this));
	}

	// Lists the pages held by the current tab's pager in a 240 dp tall, focusable bottom popup.
	// Tapping an item is handled by TravelTimerItemClickListener.
	final void showTravelTimer() {
		travelView = getLayoutInflater().inflate(
				R.layout.travel_timer_layout, null, false);
		ImageView iconView = (ImageView) travelView
				.findViewById(R.id.iv_travel_timer_icon);
		ImageView endView = (ImageView) travelView
				.findViewById(R.id.iv_travel_timer_end);
		TextView descriptionView = (TextView) travelView
				.findViewById(R.id.tv_travel_timer_description);
		ListView listView = (ListView) travelView
				.findViewById(R.id.lv_travel_timer_list);
		iconView.setImageResource(R.drawable.travel_timer_head);
		endView.setBackgroundResource(R.drawable.travel_timer_end);
		descriptionView.setText(resources.getString(R.string.travel_timer_description));
		listView.setAdapter(new TravelTimerAdapter(this, pagerAdapters[currentPageIndex].getPages(), this));
		listView.setOnItemClickListener(new TravelTimerItemClickListener(this));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		travelView.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		travelPopup = new PopupWindow(travelView, ViewGroup.LayoutParams.MATCH_PARENT,
				dpToPx(240), true);
		travelPopup.setOutsideTouchable(true);
		travelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		travelPopup.setAnimationStyle(R.style.AnimationSet);
		travelPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	// Opens the collections database only for the two deletes and closes it afterwards, as every
	// database use in this class does. Bookmarks are not touched.
	final void clearBrowsingData() {
		collectDatabase.open();
		collectDatabase.clearInputHistory();
		collectDatabase.clearHistory();
		collectDatabase.close();
	}

	// Shows the exit confirmation while the "show" flag in "show_close_window" is true, its
	// default. Once the user has opted out, the app exits at once and optionally clears history
	// first.
	private void showExitDialog() {
		SharedPreferences closeWindowPrefs = this.getSharedPreferences("show_close_window",
				MODE_PRIVATE);
		boolean showTips = closeWindowPrefs.getBoolean("show", true);
		if (showTips) {
			View view = getLayoutInflater().inflate(R.layout.pop_show_location,
					null, false);
			RelativeLayout dialog_title_laout = (RelativeLayout) view
					.findViewById(R.id.located_title_layout);
			final CheckBox dialog_never_show_cb = (CheckBox) view
					.findViewById(R.id.never_show);
			final CheckBox dialog_recoder_cb = (CheckBox) view
					.findViewById(R.id.clear_trace);
			Button dialog_positive_btn = (Button) view
					.findViewById(R.id.located_yes);
			Button dialog_negative_btn = (Button) view
					.findViewById(R.id.located_no);
			TextView dialog_title_icon = (TextView) view
					.findViewById(R.id.located_title_icon);
			TextView dialog_content_tv = (TextView) view
					.findViewById(R.id.located_messege);
			TextView dialog_title_tv = (TextView) view
					.findViewById(R.id.located_title);

			SharedPreferences themePrefs = this.getSharedPreferences("theme",
					Context.MODE_PRIVATE);
			int theme = themePrefs.getInt("theme", 0);
			dialog_title_laout
					.setBackgroundResource(nightMode ? R.drawable.toolbar_night
							: ScreenUtils.themeBackgrounds[theme]);
			dialog_title_icon.setBackgroundResource(R.drawable.alert_icon);
			dialog_title_tv.setText(resources.getString(R.string.exit_tips));
			dialog_never_show_cb.setText(resources
					.getString(R.string.exit_tips_not_show));
			dialog_never_show_cb.setVisibility(View.VISIBLE);
			dialog_recoder_cb
					.setText(resources.getString(R.string.exit_tips_clear_record));
			dialog_recoder_cb.setVisibility(View.VISIBLE);
			
			// The checkbox starts from the stored "clearTrace" flag, the same flag the silent exit
			// path reads. Both exit routes therefore honour one setting.
			SharedPreferences clearTracePrefs = QingBrowser.this.getSharedPreferences(
					"clearTrace", MODE_PRIVATE);
			boolean clearTrace = clearTracePrefs.getBoolean("clearTrace", false);
			dialog_recoder_cb.setChecked(clearTrace);
			
			dialog_positive_btn.setText(resources.getString(R.string.confirm));
			dialog_negative_btn.setText(resources.getString(R.string.cancle));
			dialog_positive_btn
					.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
							: R.drawable.confirm_btn_day_style);
			dialog_negative_btn
					.setBackgroundResource(R.drawable.cancle_btn_style);
			dialog_content_tv.setText(resources
					.getString(R.string.exit_tips_content));

			dialog_never_show_cb
					.setOnCheckedChangeListener(new NeverShowCheckListener(
							QingBrowser.this));
			dialog_recoder_cb
					.setOnCheckedChangeListener(new ClearTraceCheckListener(
							QingBrowser.this));

			dialog_positive_btn.setOnClickListener(new ExitClickListener(
					QingBrowser.this));
			dialog_negative_btn.setOnClickListener(new ExitDialogCancelListener(QingBrowser.this));

			final AlertDialog.Builder builder = new AlertDialog.Builder(QingBrowser.this);

			exitDialog = builder.create();
			exitDialog.setView(view, 0, 0, 0, 0);
			exitDialog.show();
			WindowManager.LayoutParams lp = exitDialog.getWindow()
					.getAttributes();
			lp.width = dpToPx(260);
			lp.gravity = Gravity.CENTER;
			exitDialog.getWindow().setAttributes(lp);
		} else {
			SharedPreferences clearTracePrefs = this.getSharedPreferences("clearTrace",
					Context.MODE_PRIVATE);
			boolean isClear = clearTracePrefs.getBoolean("clearTrace", false);
			if (isClear) {
				clearBrowsingData();
			}

			finish();
			System.exit(0);
		}
	}

	// Builds the five-button main menu once. initActivity calls it, and showMainMenu later only
	// restyles and shows it. It also creates animationFactory, so it must run before the first
	// showMainMenu call.
	private void buildMainMenu() {
		brightnessPrefs = getSharedPreferences("save_brightness",
				Context.MODE_PRIVATE);
		menuButtons = new Button[10];

		menuView = getLayoutInflater().inflate(R.layout.popup_main_menu, null,
				false);
		menuButtons[0] = (Button) menuView.findViewById(R.id.menu_quanping);
		menuButtons[1] = (Button) menuView.findViewById(R.id.menu_night_mode);
		menuButtons[2] = (Button) menuView
				.findViewById(R.id.menu_bookmark_with_viewrecord);
		menuButtons[3] = (Button) menuView.findViewById(R.id.menu_setting);
		menuButtons[4] = (Button) menuView.findViewById(R.id.menu_exit);

		// Full width and 65 dp high. The final true makes the popup focusable, so it takes key
		// events while shown.
		mainMenuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(65), true);
		mainMenuPopup.setOutsideTouchable(true);
		mainMenuPopup.setTouchable(true);
		mainMenuPopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		menuView.setBackgroundColor(Color.TRANSPARENT);

		menuButtons[2].setBackgroundResource(R.drawable.menu_bookmark);
		menuButtons[3].setBackgroundResource(R.drawable.menu_setting);
		menuButtons[4].setBackgroundResource(R.drawable.menu_exit);

		mainMenuPopup.setAnimationStyle(R.style.AnimationMenu);
		mainMenuPopup.setOnDismissListener(new MenuWindowDismissListener(this));

		menuListener = new MenuClickListener(this);
		menuButtons[0].setOnClickListener(menuListener);
		menuButtons[1].setOnClickListener(menuListener);
		menuButtons[2].setOnClickListener(menuListener);
		menuButtons[3].setOnClickListener(menuListener);
		menuButtons[4].setOnClickListener(menuListener);

		animationFactory = new AnimationFactory(this);
	}

	// Rebuilds the settings popup from scratch each time it is called. It reflects the current
	// brightness, font size, image blocking and download count. ToolMenuClickListener is given the
	// web view that is current at build time.
	final void buildSettingPopup() {
		View setView;
		GestureWebView gestureWebView;
		gestureWebView = currentWebView();
		setView = getLayoutInflater().inflate(R.layout.popsetting, null, false);
		// The settings view is drawn with a software layer rather than hardware acceleration.
		setView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		settingLayout = (RelativeLayout) setView.findViewById(R.id.set_layout);
		settingLayout.setBackgroundColor(nightMode ? Color.parseColor("#1D1D1D")
				: Color.WHITE);
		settingPopup = new PopupWindow(setView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		brightnessSeekBar = (SeekBar) setView.findViewById(R.id.screenbrightness);
		systemBrightnessBox = (CheckBox) setView.findViewById(R.id.with_system);
		systemBrightnessText = (TextView) setView
				.findViewById(R.id.brightness_with_system);

		brightnessTitleView = (TextView) setView
				.findViewById(R.id.brightness_set_title);
		brightnessTitleView.setText(resources
				.getString(R.string.set_brightness_set));
		brightnessTitleView.setTextColor(nightMode ? resources
				.getColor(R.color.night_text_color) : Color.BLACK);
		systemBrightnessText.setText(resources.getString(R.string.set_brightness));
		systemBrightnessText.setTextColor(Color.parseColor("#A9A9A9"));
		brightnessSeekBar.setProgressDrawable(resources
				.getDrawable(R.drawable.seekbar_img));
		brightnessSeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
		fontSmallButton = (Button) setView.findViewById(R.id.fontsize_small);
		fontNormalButton = (Button) setView.findViewById(R.id.fontsize_normal);
		fontLargeButton = (Button) setView.findViewById(R.id.fontsize_large);
		fontSmallButton.setText(resources.getString(R.string.set_fontsize_smaller));
		fontLargeButton.setText(resources.getString(R.string.set_fontsize_larger));
		fontNormalButton.setText(resources.getString(R.string.set_fontsize_normal));
		// The stored font level runs from 1 to 5, with 3 as default. It decides which button gets
		// the chosen style and red or tomato text. Levels 1–2 mark the small button and 4–5 the
		// large one. The side buttons' text sizes shift with the level: level 1 gives small
		// 9/large 12, level 5 gives 12/21.
		switch (getSharedPreferences("save_brightness", Context.MODE_PRIVATE).getInt("fontsize", 3)) {
		default:
			break;

		case 1:
			fontNormalButton
					.setBackgroundResource(R.drawable.fontset_btn_style);
			fontNormalButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton
					.setBackgroundResource(R.drawable.fontset_btn_normal_choose);
			fontLargeButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontSmallButton.setTextColor(Color.RED);
			fontLargeButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton.setTextSize(9F);
			fontLargeButton.setTextSize(12F);
			break;

		case 2:
			fontNormalButton
					.setBackgroundResource(R.drawable.fontset_btn_style);
			fontNormalButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton
					.setBackgroundResource(R.drawable.fontset_btn_normal_choose);
			fontLargeButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontSmallButton.setTextColor(Color.RED);
			fontLargeButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton.setTextSize(12F);
			fontLargeButton.setTextSize(15F);
			break;

		case 3:
			fontNormalButton
					.setBackgroundResource(R.drawable.fontset_btn_normal_choose);
			fontNormalButton.setTextColor(Color.parseColor("#FF6347"));
			fontSmallButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontLargeButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontSmallButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontLargeButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton.setTextSize(12F);
			fontLargeButton.setTextSize(18F);
			break;

		case 4:
			fontNormalButton
					.setBackgroundResource(R.drawable.fontset_btn_style);
			fontNormalButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontLargeButton
					.setBackgroundResource(R.drawable.fontset_btn_normal_choose);
			fontSmallButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontLargeButton.setTextColor(Color.RED);
			fontSmallButton.setTextSize(15F);
			fontLargeButton.setTextSize(18F);
			break;

		case 5:
			fontNormalButton
					.setBackgroundResource(R.drawable.fontset_btn_style);
			fontNormalButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontSmallButton.setBackgroundResource(R.drawable.fontset_btn_style);
			fontLargeButton
					.setBackgroundResource(R.drawable.fontset_btn_normal_choose);
			fontSmallButton.setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color.BLACK);
			fontLargeButton.setTextColor(Color.RED);
			fontSmallButton.setTextSize(12F);
			fontLargeButton.setTextSize(21F);
			break;
		}
		// A 40 dp icon size, converted once and applied to all six drawables. At density 2.0 that
		// is 80 px square.
		int size = dpToPx(40);
		for (int i = 0; i < settingDrawables.length; i++) {
			settingDrawables[i] = resources.getDrawable(settingIcons[i]);
			settingDrawables[i].setBounds(0, 0, size, size);
		}
		settingButtons = new Button[5];
		settingButtons[0] = (Button) setView.findViewById(R.id.block_picture);
		settingButtons[1] = (Button) setView.findViewById(R.id.download_manage);
		settingButtons[2] = (Button) setView
				.findViewById(R.id.change_orientation);
		settingButtons[3] = (Button) setView.findViewById(R.id.more_setting);
		settingButtons[4] = (Button) setView.findViewById(R.id.view_custom);
		downloadMessageView = (TextView) setView
				.findViewById(R.id.download_manage_message);
		for (int i = 0; i < settingButtons.length; i++) {
			settingButtons[i].setText(resources.getString(settingNames[i]));
			settingButtons[i].setTextColor(nightMode ? resources
					.getColor(R.color.night_text_color) : Color
					.parseColor("#333333"));
		}

		// The picture button shows one of two icons depending on whether network images are
		// currently blocked.
		if (blockImages) {
			settingButtons[0].setCompoundDrawables(null,
					settingDrawables[0], null, null);
		} else {
			settingButtons[0].setCompoundDrawables(null,
					settingDrawables[1], null, null);
		}
		// The download count badge is shown only while tasks exist; for example, three active
		// downloads show "3". It is removed from layout otherwise.
		if (downloadTasks.size() > 0) {
			downloadMessageView.setVisibility(View.VISIBLE);
			downloadMessageView.setText(downloadTasks.size() + "");
		} else {
			downloadMessageView.setText("");
			downloadMessageView.setVisibility(View.GONE);
		}

		settingButtons[1].setCompoundDrawables(null,
				settingDrawables[2], null, null);
		settingButtons[2].setCompoundDrawables(null,
				settingDrawables[3], null, null);
		settingButtons[3].setCompoundDrawables(null,
				settingDrawables[4], null, null);
		settingButtons[4].setCompoundDrawables(null,
				settingDrawables[5], null, null);

		settingPopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		settingPopup.setOutsideTouchable(true);
		settingPopup.setAnimationStyle(R.style.AnimationSet);

		brightnessPrefs = getSharedPreferences("save_brightness",
				Context.MODE_PRIVATE);
		// The range 0–255 matches the system brightness scale returned by readSystemBrightness and
		// divided by 255 in setScreenBrightness.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		systemBrightnessBox
				.setOnCheckedChangeListener(new BrightnessCheckListener(this));
		// The listeners are attached before these stored values are applied. SeekBar.setProgress
		// reports a changed value to its listener, and setChecked fires only if the state differs
		// from the layout's.
		brightnessSeekBar.setProgress(brightnessPrefs.getInt("seekbar_progress",
				readSystemBrightness()));
		systemBrightnessBox.setChecked(brightnessPrefs.getBoolean(
				"default_brightness", true));
		settingsListener = new ToolMenuClickListener(this,
				gestureWebView, nightMode);

		fontSmallButton.setOnClickListener(settingsListener);
		fontNormalButton.setOnClickListener(settingsListener);
		fontLargeButton.setOnClickListener(settingsListener);
		settingButtons[0].setOnClickListener(settingsListener);
		settingButtons[1].setOnClickListener(settingsListener);
		settingButtons[2].setOnClickListener(settingsListener);
		settingButtons[3].setOnClickListener(settingsListener);
		settingButtons[4].setOnClickListener(settingsListener);
	}

	// Returns the system SCREEN_BRIGHTNESS value, normally 0–255, or 0 when the setting is
	// missing. It is used as the default wherever no "seekbar_progress" has been saved yet.
	final int readSystemBrightness() {
		ContentResolver contentResolver = getContentResolver();
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return brightness;
	}

	// Reads every startup setting into the static fields and applies the window-level ones
	// straight away: brightness, locked orientation and full screen. It must run before any view
	// is styled, since applyThemeToToolbar and the dialogs read these fields.
	private void loadPreferences() {
		brightnessPrefs = getSharedPreferences("save_brightness",
				Context.MODE_PRIVATE);

		setScreenBrightness(brightnessPrefs.getInt("seekbar_progress",
				readSystemBrightness()));
		// The orientation is always locked to one of two values, never left to the sensor. With no
		// stored choice it is portrait.
		if (getSharedPreferences("landscape", Context.MODE_PRIVATE).getBoolean(
				"landscape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		visibleToolbar = getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("visibled_toolbar", false);
		slidable = getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("slidable", true);
		nightMode = getSharedPreferences("is_night", Context.MODE_PRIVATE)
				.getBoolean("is_night", false);
		webBackgroundType = getSharedPreferences("webbg", Context.MODE_PRIVATE)
				.getInt("webbg", 0);
		firstRun = getSharedPreferences("isfirst", Context.MODE_PRIVATE)
				.getBoolean("isfirst", true);
		blockAd = getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("blockAD", true);
		voiceInput = getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("voice_input", true);
		blockHistory = getSharedPreferences("block_history",
				Context.MODE_PRIVATE).getBoolean("block_history", false);
		blockImages = getSharedPreferences("nshowImage", Context.MODE_PRIVATE)
				.getBoolean("nshowImage", false);
		themeIndex = getSharedPreferences("theme", Context.MODE_PRIVATE).getInt(
				"theme", 0);

		fullscreen = getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("fullscreen", false);
		// Window flags are set before the status bar tint is created. The tint is shown only when
		// not full screen, and night mode takes its colour ahead of the theme's.
		setFullScreen(fullscreen);

		statusBarTinter = new StatusBarTint(this);
		if (!fullscreen) {
			statusBarTinter
					.showTint(nightMode ? R.color.theme_night
							: ScreenUtils.themeColors[themeIndex]);
		}
	}

	// Paints the toolbar, bottom buttons, input history list and edit bar for night mode or for
	// the current day theme. In day mode it also installs an image or custom root background.
	// findMainViews and initToolButtons must have run first.
	private void applyThemeToToolbar() {
		if (nightMode) {
			toolBar.setBackgroundResource(R.drawable.toolbar_night);
			toolButton.setBackgroundResource(R.drawable.tool_night);
			historyList.setBackgroundColor(Color.parseColor("#363636"));
			for (int i = 0; i < bottomButtons.length; i++)
				bottomButtons[i].setBackgroundResource(nightMenuIcons[i]);
			// bottomButtons[5] is the same view as newPageButton (id xinjian). It carries the tab
			// count as text, so its text colour follows the mode.
			bottomButtons[5].setTextColor(resources
					.getColor(R.color.night_text_color));
			toolbarMain.setBackgroundResource(R.drawable.toolbar_night);

			editBar.setBackgroundColor(Color.parseColor("#363636"));
			speakButton.setTextColor(resources
					.getColor(R.color.night_text_color));
			lastPointButton.setTextColor(resources
					.getColor(R.color.night_text_color));
			nextPointButton.setTextColor(resources
					.getColor(R.color.night_text_color));
		} else {
			toolBar.setBackgroundResource(ScreenUtils.themeBackgrounds[themeIndex]);

			toolButton.setBackgroundResource(themeToolIcons[themeIndex]);
			historyList.setBackgroundColor(Color.WHITE);

			// Theme 12 uses its own bottom icon set; every other day theme uses dayMenuIcons.
			if (themeIndex == 12) {
				for (int i = 0; i < bottomButtons.length; i++)
					bottomButtons[i].setBackgroundResource(classicMenuIcons[i]);
			} else {
				for (int i = 0; i < bottomButtons.length; i++)
					bottomButtons[i].setBackgroundResource(dayMenuIcons[i]);
			}
			bottomButtons[5].setTextColor(Color.parseColor("#333333"));
			toolbarMain.setBackgroundColor(Color.TRANSPARENT);
			editBar.setBackgroundColor(Color.WHITE);
			speakButton.setTextColor(Color.BLACK);
			lastPointButton.setTextColor(Color.BLACK);
			nextPointButton.setTextColor(Color.BLACK);

			// Image background: the stored path is used only if the file still exists; otherwise
			// the bundled sky_day bitmap is decoded. The toolbar is made transparent so the image
			// shows through, and the tool button falls back to theme 0's icon.
			if (webBackgroundType == 8) {
				Bitmap netBmp = null;
				String bmpPath = getSharedPreferences("webbg",
						MODE_PRIVATE).getString("webbg_path", "");
				if (bmpPath.equals("")) {
					netBmp = BitmapFactory.decodeResource(resources,
							R.drawable.sky_day);
				} else {
					File bgFile = new File(bmpPath);
					if (bgFile.exists()) {
						netBmp = BitmapFactory.decodeFile(bmpPath);
					} else {
						netBmp = BitmapFactory.decodeResource(resources,
								R.drawable.sky_day);
					}
				}
				BitmapDrawable bmpDraw = new BitmapDrawable(netBmp);
				rootLayout.setBackgroundDrawable(bmpDraw);
				toolBar.setBackgroundColor(Color.TRANSPARENT);
				toolButton.setBackgroundResource(themeToolIcons[0]);
			} else if (themeIndex == 13) {
				ThemeBackground
						.applyCustomBackground(QingBrowser.this,
								rootLayout);
			}

		}
	}

	// Looks up the page shown by the current tab by its view id. If that id is not found, it falls
	// back to the page pageIds[0] names in pager 0. With currentPageIndex 2 and pageIds[2] 1, it
	// returns the view with id 1 inside pagers[2].
	final GestureWebView currentWebView() {

		return pagers[currentPageIndex].findViewById(
				pageIds[currentPageIndex]) == null ? (GestureWebView) pagers[0]
				.findViewById(pageIds[0])
				: (GestureWebView) pagers[currentPageIndex]
						.findViewById(pageIds[currentPageIndex]);
	}

	// Offers to reopen the URL recorded under "crashUrl" when the "crash" flag was found set at
	// startup. The bundled error page, an empty value and the literal text "null" are not offered.
	private void showRecoverDialog() {
		SharedPreferences.Editor editor = this.getSharedPreferences("crash",
				Context.MODE_PRIVATE).edit();
		String recoverUrl = getSharedPreferences("crash", MODE_PRIVATE)
				.getString("crashUrl", "file:///android_asset/error.html");
		if (!recoverUrl.equals("file:///android_asset/error.html")
				&& !recoverUrl.equals("") && !recoverUrl.equals("null")) {
			View view = getLayoutInflater().inflate(R.layout.pop_show_location,
					null, false);
			RelativeLayout dialog_title_laout = (RelativeLayout) view
					.findViewById(R.id.located_title_layout);
			Button dialog_positive_btn = (Button) view
					.findViewById(R.id.located_yes);
			Button dialog_negative_btn = (Button) view
					.findViewById(R.id.located_no);
			TextView dialog_title_icon = (TextView) view
					.findViewById(R.id.located_title_icon);
			TextView dialog_content_tv = (TextView) view
					.findViewById(R.id.located_messege);
			TextView dialog_title_tv = (TextView) view
					.findViewById(R.id.located_title);
			dialog_title_laout
					.setBackgroundResource(nightMode ? R.drawable.toolbar_night
							: ScreenUtils.themeBackgrounds[themeIndex]);
			dialog_title_icon.setBackgroundResource(R.drawable.alert_icon);
			dialog_title_tv.setText(resources.getString(R.string.page_recover));
			dialog_positive_btn.setText(resources
					.getString(R.string.page_recover_yes));
			dialog_negative_btn.setText(resources.getString(R.string.cancle));
			dialog_positive_btn
					.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
							: R.drawable.confirm_btn_day_style);
			dialog_negative_btn
					.setBackgroundResource(R.drawable.cancle_btn_style);
			dialog_content_tv.setText(resources
					.getString(R.string.page_recover_tips));
			dialog_positive_btn.setOnClickListener(new UrlItemClickListener(QingBrowser.this, recoverUrl));
			dialog_negative_btn.setOnClickListener(new DialogDismissClickListener(QingBrowser.this));

			// The crash flag is cleared as soon as the dialog is built, so a later start does not
			// offer recovery again unless the flag is set anew.
			editor.putBoolean("crash", false);
			editor.commit();

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			exitDialog = builder.create();
			exitDialog.setView(view, 0, 0, 0, 0);
			exitDialog.show();
			WindowManager.LayoutParams lp = exitDialog.getWindow()
					.getAttributes();
			lp.width = dpToPx(260);
			lp.gravity = Gravity.CENTER;
			exitDialog.getWindow().setAttributes(lp);

		}
	}

	// Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	// truncation. For example, 45 dp at density 1.5 is 67.5 + 0.5 = 68 px, and 280 dp at 2.0 is
	// 560 px.
	int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	// Scaling with filtering off gives a nearest-neighbour resize.
	Bitmap scaleBitmap(Bitmap orgBitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(orgBitmap, newWidth, newHeight, false);
	}

	// Creates the directory and any missing parents if needed, then returns the same path. This
	// lets a caller wrap a path inline, as WebIconDatabase.open does in initActivity. The mkdirs
	// result is not checked.
	public static String ensureDirectory(String path) {
		File destDir = new File(path);
		if (!destDir.exists())
			destDir.mkdirs();
		return path;
	}

	// Removes tab index from all per-tab arrays by shifting later slots down one place. It clears
	// the freed last slot, decrements pageCount and updates the count on the new-page button. The
	// caller must pass an index below pageCount and keep at least one tab.
	void removeTab(int index) {
		// Closing the only selected first tab: pager 1 is made visible before the shift, and the
		// shift then moves it into slot 0. currentPageIndex can stay at 0.
		if (index == 0 && currentPageIndex == 0) {
			pagers[index].setVisibility(View.GONE);
			pagers[index + 1].setVisibility(View.VISIBLE);
			webFrame.removeView(pagers[index]);
			// With pageCount 3 and index 0, slots 1 and 2 move into 0 and 1, and slot 2 is then
			// cleared. The loop does not run when the last tab is removed.
			for (int i = index; i < pageCount - 1; i++) {
				tabViews[i] = tabViews[i + 1];
				pagers[i] = pagers[i + 1];
				pagerAdapters[i] = pagerAdapters[i + 1];
				pageIds[i] = pageIds[i + 1];
			}

			tabViews[pageCount - 1] = null;
			pagers[pageCount - 1] = null;
			pagerAdapters[pageCount - 1] = null;
			pageIds[pageCount - 1] = 0;

			pageCount--;

			slideInAnimation.setDuration(300);
			newPageButton.startAnimation(slideInAnimation);
			newPageButton.setText(pageCount + "");

			// Position 0 of a pager is its homepage view, so a tab showing it hides the toolbar
			// and loading bar and counts as a blank page.
			if (pageIds[currentPageIndex] == 0) {
				toolBar.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				blankPage = true;
			} else {
				toolBar.setVisibility(View.VISIBLE);
				blankPage = false;
			}
		} else {
			// Closing the selected tab, other than the first, selects the tab to its left. For
			// example, with current 2 and index 2, tab 1 becomes visible and current.
			if (index == currentPageIndex) {
				currentPageIndex = index - 1;
				pagers[currentPageIndex].setVisibility(View.VISIBLE);
				if (pageIds[currentPageIndex] == 0) {
					toolBar.setVisibility(View.GONE);
					loadingBar.setVisibility(View.GONE);
					blankPage = true;
				} else {
					toolBar.setVisibility(View.VISIBLE);
					blankPage = false;
				}
			}

			// Closing a tab to the left of the selected one moves the selection index down by one,
			// so it keeps pointing at the same tab after the shift. With current 2 and index 0,
			// current becomes 1.
			if (currentPageIndex > index) {
				currentPageIndex--;
			}

			webFrame.removeView(pagers[index]);
			for (int i = index; i < pageCount - 1; i++) {
				tabViews[i] = tabViews[i + 1];
				pagers[i] = pagers[i + 1];
				pagerAdapters[i] = pagerAdapters[i + 1];
				pageIds[i] = pageIds[i + 1];
			}

			tabViews[pageCount - 1] = null;
			pagers[pageCount - 1] = null;
			pagerAdapters[pageCount - 1] = null;
			pageIds[pageCount - 1] = 0;

			pageCount--;

			slideInAnimation.setDuration(300);
			newPageButton.startAnimation(slideInAnimation);
			newPageButton.setText(pageCount + "");
		}
	}

	// Creates the pager for slot i with a one-page list holding gestureWebView, and adds it to
	// webFrame. Swiping and touch interception follow the slidable setting; loadInNewPage later
	// turns scrolling on for that pager.
	private void addPagerTab(int i, GestureWebView gestureWebView) {
		pagers[i] = new CustomPager(this);
		tempPages = new ArrayList();
		tempPages.add(gestureWebView);
		pagerAdapters[i] = new HomePagerAdapter(tempPages);
		pagers[i].requestDisallowInterceptTouchEvent(true);
		pagers[i].setAdapter(pagerAdapters[i]);
		pagers[i].setLayoutParams(fillParams);
		pagers[i].setLayerType(View.LAYER_TYPE_NONE, null);
		pagers[i].setOnPageChangeListener(new PageChangeListener(this));
		pagers[i].setScrollEnabled(slidable);
		pagers[i].setInterceptTouchEvent(slidable);
		pagers[i].setHostViewScrollState(slidable);
		pagers[i].setBackgroundColor(Color.TRANSPARENT);
		webFrame.addView(pagers[i]);
	}

	// Builds the engine picker as one horizontal row. Each engine gets one map with its icon and
	// name, and the popup is as wide as the anchor view it drops below.
	void showSearchEngines(View view) {

		enginePrefs = getSharedPreferences("engine", Context.MODE_PRIVATE);
		engineEditor = enginePrefs.edit();
		engineItems.clear();

		for (int i = 0; i < engineBackgrounds.length; i++) {
			HashMap item = new HashMap();
			item.put("engine_bg", engineBackgrounds[i]);
			item.put("engine_text", engineNames[i]);
			engineItems.add(item);
		}
		engineAdapter = new EngineListAdapter(this, this, engineItems);
		engineView = getLayoutInflater().inflate(R.layout.pop_search_engine,
				null, false);
		engineTitleView = (TextView) engineView.findViewById(R.id.choose_engine);
		engineTitleView.setText(resources.getString(R.string.search_engine));

		enginePopup = new PopupWindow(engineView, view.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		enginePopup.setFocusable(true);
		enginePopup.setOutsideTouchable(true);
		enginePopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		// The grid width is count × 70 dp so all engines fit in one row of count columns. Ten
		// engines give 700 dp, which is 1400 px at density 2.0.
		int gridWidth = engineAdapter.getCount() * 70;
		gridWidth = dpToPx(gridWidth);
		engineGrid = (GridView) engineView.findViewById(R.id.search_engine_list);
		engineGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		engineGrid.setCacheColorHint(Color.TRANSPARENT);
		engineGrid.setAdapter(engineAdapter);
		engineGrid.setHorizontalSpacing(10);
		engineGrid.setNumColumns(engineAdapter.getCount());
		engineGrid.setColumnWidth(dpToPx(60));
		engineGrid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));

		engineGrid.setOnItemClickListener(new EngineSelectListener(this));

		if (nightMode) {
			engineView.setBackgroundColor(Color.parseColor("#363636"));
			engineTitleView.setTextColor(resources
					.getColor(R.color.night_text_color));
		} else {
			engineView.setBackgroundColor(Color.WHITE);
			engineTitleView.setTextColor(Color.BLACK);
		}

		enginePopup.setAnimationStyle(R.style.ToolListStyle);
		enginePopup.showAsDropDown(view);
	}

	// Records a visited page in the history table. This happens only for http or https URLs, when
	// the page title is not the empty string, and when the URL differs from the last one recorded.
	// A null title is stored as the "no title" text.
	void addToHistory(WebView view, String url) {
		pageTitle = view.getTitle();
		if (url != null && !"".equals(pageTitle)) {
			if (URLUtil.isNetworkUrl(url) && !url.equals(this.lastPageUrl)) {
				collectDatabase.open();
				collectDatabase.insertHistory(dateHelper.getToday(),
						((pageTitle == null) || (pageTitle.equals("")) ? resources
								.getString(R.string.no_title) : pageTitle), url);
				collectDatabase.close();
			}

			// Updated even for non-network URLs that pass the title check, so returning from such
			// a page to the previous web address records that address again.
			this.lastPageUrl = url;
		}
	}

	// Shows the file name and formatted size of a prepared task with a confirm button. The add
	// flag is passed through to DownloadAddListener unchanged. Night styling is read from the
	// stored preference rather than the nightMode field.
	private void showDownloadDialog(DownloadTask task, boolean add) {

		boolean isNight = getSharedPreferences("is_night", Context.MODE_PRIVATE)
				.getBoolean("is_night", false);
		TextView dialog_message_name_tv;
		TextView dialog_message_size_tv;
		Button dialog_confirm_btn;
		downloadMessageLayout = getLayoutInflater().inflate(
				R.layout.pop_download_message, null);
		dialog_message_name_tv = (TextView) downloadMessageLayout
				.findViewById(R.id.download_message_name);
		dialog_message_size_tv = (TextView) downloadMessageLayout
				.findViewById(R.id.download_message_size);
		dialog_confirm_btn = (Button) downloadMessageLayout
				.findViewById(R.id.download_message_confirm);
		downloadPopup = new PopupWindow(downloadMessageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dialog_message_name_tv.setText(task.getFileName());
		// Formatter.formatFileSize turns the byte count into a readable size; for example, 1536000
		// bytes shows as roughly "1.5 MB".
		dialog_message_size_tv.setText(Formatter.formatFileSize(this, task.getFileSize()));

		dialog_confirm_btn.setText(resources.getString(R.string.download));

		if (isNight) {
			dialog_message_name_tv.setTextColor(resources
					.getColor(R.color.night_text_color));
			dialog_message_size_tv.setTextColor(resources
					.getColor(R.color.night_text_color));
			dialog_confirm_btn.setTextColor(resources
					.getColor(R.color.night_text_color));
			downloadMessageLayout.setBackgroundColor(Color.parseColor("#363636"));
		} else {
			dialog_message_name_tv.setTextColor(Color.BLACK);
			dialog_message_size_tv.setTextColor(Color.GRAY);
			dialog_confirm_btn.setTextColor(Color.BLACK);
			downloadMessageLayout.setBackgroundColor(Color.WHITE);
		}

		dialog_confirm_btn.setOnClickListener(new DownloadAddListener(this, add, task));

		downloadPopup.setOutsideTouchable(true);
		downloadPopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		downloadPopup.setAnimationStyle(R.style.AnimationSet);
		downloadPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	// Each started task gets its own new thread running LoadTaskRunnable. The list position is
	// passed along with the task.
	void startDownloadThread(DownloadTask task, int position) {
		Thread taskThread = new Thread(new LoadTaskRunnable(this, task, position));
		taskThread.start();
	}

	// Sets the per-view behaviour that every new page needs: JavaScript, the "reload" script
	// interface, zoom, plugins, geolocation, the stored user agent, clients, long-press and
	// download handling. loadInNewPage, addNewTab and initActivity each call it on a freshly built
	// view.
	private void configureWebView(GestureWebView webview) {
		webSettings = webview.getSettings();
		// Drop the interfaces that the system WebView exposes to scripts
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
		webview.removeJavascriptInterface("searchBoxJavaBridge_");

		webSettings.setJavaScriptEnabled(true);
		// Page scripts can call the methods of PageScriptInterface under the global name "reload".
		webview.addJavascriptInterface(new PageScriptInterface(this), "reload");

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// The "relayout" setting, true by default, controls whether pages get a wide viewport.
		webSettings.setUseWideViewPort(getSharedPreferences("settings",
				Context.MODE_PRIVATE).getBoolean("relayout", true));
		webSettings.setLoadsImagesAutomatically(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setGeolocationEnabled(true);
		// Geolocation permissions are stored under the app's private files directory.
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());

		webSettings.setUserAgentString(getSharedPreferences("settings",
				Context.MODE_PRIVATE).getString("UA", ""));

		// Page navigation, chrome events, long presses and downloads all route back to this
		// activity through the listener objects given this.
		webview.setWebViewClient(new BrowserWebViewClient(this, this, webview));
		webview.setWebChromeClient(new BrowserChromeClient(this));
		webview.setOnLongClickListener(new ImageLongClickListener(this, webview));
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setDrawingCacheEnabled(true);
		webview.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		webview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

		webview.setDownloadListener(new DownloadStartListener(this));
	}

	// Shows a response code as the dialog title, for example 404 as "404", with the given
	// description as the message. The two buttons are tied to the given web view through
	// ReloadListener and StopLoadingListener.
	void showConfirmDialog(GestureWebView gestureWebView, int responseCode,
			String description) {
		TextView dialog_content_tv;
		Button dialog_negative_btn;
		Button dialog_positive_btn;
		RelativeLayout dialog_title_laout;
		TextView dialog_title_icon;
		TextView dialog_title_tv;
		final AlertDialog.Builder builder;
		View view;

		view = getLayoutInflater().inflate(R.layout.pop_show_location, null, false);
		dialog_title_laout = (RelativeLayout) view
				.findViewById(R.id.located_title_layout);
		dialog_positive_btn = (Button) view.findViewById(R.id.located_yes);
		dialog_negative_btn = (Button) view.findViewById(R.id.located_no);
		dialog_title_icon = (TextView) view.findViewById(R.id.located_title_icon);
		dialog_content_tv = (TextView) view.findViewById(R.id.located_messege);
		dialog_title_tv = (TextView) view.findViewById(R.id.located_title);
		dialog_title_laout.setBackgroundResource(nightMode ? R.drawable.toolbar_night
				: ScreenUtils.themeBackgrounds[themeIndex]);
		dialog_title_icon.setBackgroundResource(R.drawable.alert_icon);
		dialog_title_tv.setText((new StringBuilder()).append(
				responseCode).toString());
		dialog_positive_btn.setText(resources.getString(R.string.confirm));
		dialog_negative_btn.setText(resources.getString(R.string.cancle));
		dialog_positive_btn
				.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
						: R.drawable.confirm_btn_day_style);
		dialog_negative_btn.setBackgroundResource(R.drawable.cancle_btn_style);

		dialog_content_tv.setText(description);

		dialog_positive_btn.setOnClickListener(new ReloadListener(this, gestureWebView));
		dialog_negative_btn.setOnClickListener(new StopLoadingListener(this, gestureWebView));

		builder = new AlertDialog.Builder(this);

		exitDialog = builder.create();
		exitDialog.setView(view, 0, 0, 0, 0);
		exitDialog.show();
		WindowManager.LayoutParams layoutParams = exitDialog
				.getWindow().getAttributes();
		layoutParams.width = dpToPx(260);
		layoutParams.gravity = Gravity.CENTER;
		exitDialog.getWindow().setAttributes(layoutParams);
	}

	// Opens url as a new page inside the current tab's pager. With hitType 1 it appends; with 0 it
	// replaces the previous last page. For example, pages [home, A] become [home, A, new] with id
	// 2 for hitType 1, or [home, new] with id 1 for hitType 0.
	void loadInNewPage(String url, int hitType) {
		tempPages = pagerAdapters[currentPageIndex].getPages();
		final GestureWebView newPageWebView = new GestureWebView(this);
		int fontSize;
		applyWebSettings(newPageWebView);
		configureWebView(newPageWebView);
		tempPages.add(newPageWebView);
		if (hitType == 0) {
			tempPages.remove(tempPages.size() - 2);
		}
		// Text size follows the stored level 1–5, mapped from SMALLEST to LARGEST. Any other value
		// leaves the WebView default.
		fontSize = brightnessPrefs.getInt("fontsize", 3);
		switch (fontSize) {
		case 1:
			newPageWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			newPageWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;

		case 3:
			newPageWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;

		case 4:
			newPageWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;

		case 5:
			newPageWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			break;
		}

		WebSettings webSettings = newPageWebView.getSettings();
		// With image blocking on, network images are blocked only while on a mobile network, so
		// Wi-Fi still loads them.
		if (blockImages) {
			webSettings.setBlockNetworkImage(networkChecker.isMobileNetwork());
		} else {
			webSettings.setBlockNetworkImage(false);
		}

		newPageWebView.setParent(pagers[currentPageIndex]);
		newPageWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view id equals the page's position in the list. pageIds and currentWebView depend on
		// this rule.
		newPageWebView.setId(tempPages.size() - 1);

		// The adapter is set again so the pager picks up the changed page list before scrolling to
		// the new last position without animation.
		pagerAdapters[currentPageIndex].setPages(tempPages);
		pagers[currentPageIndex].setAdapter(pagerAdapters[currentPageIndex]);
		newPageWebView.loadUrl(url);

		pagers[currentPageIndex].setScrollEnabled(true);
		pagers[currentPageIndex].scrollToPage(tempPages.size() - 1, false);

	}

	// Shows a page's alert or confirm text in the shared dialog layout. For alerts the dialog
	// cannot be cancelled. Cancelling a confirm, by Back or the cancel button, goes to the same
	// JsCancelListener.
	final void showJsDialog(String message, final JsResult result, String title,
			final boolean isAlert) {
		TextView messageView;
		TextView titleIconView;
		TextView titleView;
		RelativeLayout titleLayout;
		Button yesButton, noButton;
		final AlertDialog jsDialog;

		View popupLayout = getLayoutInflater().inflate(R.layout.pop_show_location,
				null, false);
		titleLayout = (RelativeLayout) popupLayout
				.findViewById(R.id.located_title_layout);
		yesButton = (Button) popupLayout.findViewById(R.id.located_yes);
		noButton = (Button) popupLayout.findViewById(R.id.located_no);
		messageView = (TextView) popupLayout.findViewById(R.id.located_messege);
		titleView = (TextView) popupLayout.findViewById(R.id.located_title);
		titleIconView = (TextView) popupLayout.findViewById(R.id.located_title_icon);
		titleView.setText(title);

		titleIconView.setBackgroundResource(R.drawable.alert_icon);
		titleLayout.setBackgroundResource(nightMode ? R.drawable.toolbar_night
				: ScreenUtils.themeBackgrounds[themeIndex]);

		yesButton.setText(resources.getString(R.string.confirm));
		noButton.setText(resources.getString(R.string.cancle));
		yesButton
				.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
						: R.drawable.confirm_btn_day_style);
		noButton.setBackgroundResource(R.drawable.cancle_btn_style);

		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(this);
		if (isAlert) {
			popupBuilder.setCancelable(false);
		}
		jsDialog = popupBuilder.create();
		jsDialog.setView(popupLayout, 0, 0, 0, 0);
		jsDialog.setCanceledOnTouchOutside(false);

		yesButton.setOnClickListener(new JsConfirmListener(this, isAlert,
				jsDialog, result));
		JsCancelListener cancelListener = new JsCancelListener(this, isAlert, jsDialog, result);
		noButton.setOnClickListener(cancelListener);
		jsDialog.setOnCancelListener(cancelListener);

		messageView.setText(message);
		jsDialog.show();

		WindowManager.LayoutParams layoutParams = jsDialog.getWindow()
				.getAttributes();
		layoutParams.width = dpToPx(280);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		jsDialog.getWindow().setAttributes(layoutParams);

		// An alert's JsResult is confirmed as soon as the dialog appears, so the page script
		// continues while the message stays on screen. A confirm's result is left to the two
		// listeners.
		if (isAlert) {
			result.confirm();
		}
	}

	// Opens the bookmark editor filled with the page title and URL; an empty title is replaced by
	// "no title". It dismisses toolPopup, so mytool must have created that popup before this is
	// called.
	void showBookmarkEdit(String titleString, String url) {

		View view = this.getLayoutInflater().inflate(
				R.layout.activity_bookmark_edit, null, false);
		bookmarkDialog = new AlertDialog.Builder(this).create();
		bookmarkDialog.setView(view, 0, 0, 0, 0);

		editLayout = (RelativeLayout) view.findViewById(R.id.pop_edit_relative);
		collectTitleView = (TextView) view
				.findViewById(R.id.collect_edit_title);
		bookmarkOkButton = (Button) view.findViewById(R.id.collect_edit_ok);
		bookmarkCancelButton = (Button) view
				.findViewById(R.id.collect_edit_cancle);
		bookmarkTitleEdit = (EditText) view.findViewById(R.id.webtitle_edit);
		bookmarkUrlEdit = (EditText) view.findViewById(R.id.webadd_edit);

		editLayout
				.setBackgroundResource(nightMode ? R.drawable.toolbar_night
						: ScreenUtils.themeBackgrounds[themeIndex]);
		collectTitleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.edit_title_left), null, null, null);
		collectTitleView.setText(resources
				.getString(R.string.edit_collect_tips));
		bookmarkTitleEdit.setHint(resources
				.getString(R.string.edit_collect_title));
		bookmarkTitleEdit.setBackgroundResource(R.drawable.medittext);
		bookmarkUrlEdit.setHint(resources.getString(R.string.edit_collect_url));
		bookmarkUrlEdit.setBackgroundResource(R.drawable.medittext);
		bookmarkTitleEdit.setText(titleString.equals("") ? resources
				.getString(R.string.no_title) : titleString);
		bookmarkUrlEdit.setText(url);
		bookmarkOkButton.setText(resources.getString(R.string.confirm));
		bookmarkCancelButton.setText(resources.getString(R.string.cancle));
		bookmarkOkButton
				.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
						: R.drawable.confirm_btn_day_style);
		bookmarkCancelButton.setBackgroundResource(R.drawable.cancle_btn_style);

		bookmarkOkButton.setOnClickListener(new BookmarkConfirmListener(
				QingBrowser.this));
		bookmarkCancelButton.setOnClickListener(new MenuDismissClickListener(
				QingBrowser.this));

		toolPopup.dismiss();
		bookmarkDialog.getWindow().setWindowAnimations(
				R.style.AnimationBookMarkEdit);
		bookmarkDialog.show();
		WindowManager.LayoutParams lp = bookmarkDialog.getWindow().getAttributes();
		lp.width = dpToPx(300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		bookmarkDialog.getWindow().setAttributes(lp);
	}

	// Pulls the recognised sentence out of a voice result. It reads "json_res" as a nested JSON
	// string, then "parsed_text" inside it, trims the result and removes all spaces. For example,
	// a parsed_text of " ab cd " becomes "abcd". An empty input returns the empty string.
	String parseRecognizedText(String results) {
		String sentence = "";
		if (!TextUtils.isEmpty(results)) {
			JSONObject jsonObject;
			JSONObject resultObject;
			try {
				jsonObject = new JSONObject(results);
				sentence = jsonObject.optString("json_res");
				if (!TextUtils.isEmpty(sentence)) {
					resultObject = new JSONObject(sentence);
					if (resultObject.getString("parsed_text") == null) {
						sentence = "";
					} else {
						sentence = resultObject.getString("parsed_text")
								.trim();
					}
				}
			} catch (JSONException e) {
				// A parse error shows a toast but does not stop the method. Whatever sentence held
				// at that point is still returned with spaces removed.
				toaster.showToast(resources.getString(R.string.decode_wrong));
			}
		}
		return sentence.replaceAll(" ", "");
	}
	
	// Maps the 0–255 scale to the window's 0–1 brightness. For example, 255 gives 1.0 and 128
	// gives about 0.50. It affects only this activity's window, not the system setting.
	void setScreenBrightness(int brightness) {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.screenBrightness = brightness / 255f;
	    getWindow().setAttributes(lp);
	}
	
	// Draws the whole page, not just the visible part, into an ARGB_8888 bitmap and then continues
	// the work on a new thread. Memory is width × height × 4 bytes; a 1080 × 10000 page needs
	// about 43 MB, which is why running out of memory is caught.
	void capturePage(GestureWebView webView) {
		busyIndicator = new BusyIndicator(this);
		busyIndicator.show(webView);
		try {
			picture = webView.capturePicture();
			cropSource = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropSource);
			picture.draw(canvas);
		} catch (OutOfMemoryError e) {
			if (cropSource != null && !cropSource.isRecycled()) {
				cropSource.recycle();
				cropSource = null;
				picture = null;
			}
			busyIndicator.dismiss();
			toaster.showToast(resources.getString(R.string.crop_out_of_memory));
			return;
		}
		// cropHandler is created on the calling UI thread before the worker starts, so it is bound
		// to the main looper and already assigned when the worker runs.
		cropHandler = new Handler(new CropResultHandler(this));

		new Thread(new PageCaptureSaveTask(this)).start();
	}


	// Saves a bookmark unless the title or URL is empty or a bookmark with the same title already
	// exists. The edit dialog stays open on a duplicate so the title can be changed, and closes
	// after any insert attempt.
	final void saveBookmark(String title, String url) {

		if (title.equals("") || url.equals("")) {
			toaster.showToast(resources
					.getString(R.string.collect_edit_emty));
		} else {
			collectDatabase.open();
			Cursor bookCursor = collectDatabase.queryBookmark(-1L, title);
			if (bookCursor.moveToFirst()) {
				toaster.showToast(resources
						.getString(R.string.edit_collect_exit));
			} else {
				if (collectDatabase.insertBookmark(title, url) > 0) {
					toaster.showToast(resources
							.getString(R.string.edit_collect_success));
				} else {
					toaster.showToast(resources
							.getString(R.string.edit_collect_failed));
				}
				bookmarkDialog.dismiss();
			}
			bookCursor.close();
			collectDatabase.close();
		}
	}

	// Sets storage and access options shared by every page: saved passwords and form data from
	// settings, DOM storage, databases under filesDir/webcache, and file and content access. It is
	// applied to each new view next to configureWebView.
	private void applyWebSettings(GestureWebView webView) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(getSharedPreferences("settings",
				MODE_PRIVATE).getBoolean("save_password", false));
		webSettings.setSaveFormData(getSharedPreferences("settings",
				MODE_PRIVATE).getBoolean("save_formdata", true));
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		String appCachePath = getFilesDir().getAbsolutePath() + "/webcache";
		webSettings.setDatabasePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
	}

	// Appends a new tab at slot pageCount, hides and pauses the old one, and puts a homepage view
	// into the new tab's first page. A non-empty url is then opened as the next page. Callers must
	// check pageCount < 15 first, as onActivityResult does.
	void addNewTab(String url) {
		GestureWebView gestureWebView;
		pageCount++;
		pagers[currentPageIndex].setVisibility(View.GONE);
		gestureWebView = currentWebView();
		if (null != gestureWebView) {
			gestureWebView.onPause();
		}

		currentPageIndex = pageCount - 1;
		gestureWebView = new GestureWebView(this);
		gestureWebView.setLayoutParams(fillParams);
		gestureWebView.setId(0);

		applyPageSettings(gestureWebView);
		addPagerTab(pageCount - 1, gestureWebView);
		applyWebSettings(gestureWebView);
		configureWebView(gestureWebView);

		tabViews[currentPageIndex] = new HomepageView(this, this);
		gestureWebView.addView(tabViews[currentPageIndex].getView(), fillParams);
		if ("".equals(url)) {
			blankPage = true;
		} else {
			loadInNewPage(url, 1);
			blankPage = false;
		}
		pageTitles.add(gestureWebView.getTitle() == null ? resources.getString(R.string.no_title) : gestureWebView.getTitle());
		pageIcons.add(null);
		slideInAnimation.setDuration(300);
		newPageButton.startAnimation(slideInAnimation);
		newPageButton.setText(pageCount + "");
		
		// A new tab has no back or forward history yet, so those two buttons are dimmed to half
		// opacity.
		bottomButtons[1].setAlpha(0.5f);
		bottomButtons[2].setAlpha(0.5f);
	}

	// destroyDrawingCache followed by getDrawingCache forces a fresh capture of what is on screen
	// now. The copy made by createBitmap stays valid after the view reuses its cache.
	void startCropActivity(GestureWebView webView) {
		webView.destroyDrawingCache();
		cropIntent = new Intent(this, CropActivity.class);
		cropBitmap = Bitmap.createBitmap(webView.getDrawingCache());
		startActivity(cropIntent);
	}

	// Downloads and decodes the long-pressed image on the calling thread. The crop screen opens
	// only if decoding produced a bitmap; network errors reach the caller as IOException.
	final void cropImage(GestureWebView webView) throws IOException {
		cropBitmap = BitmapFactory.decodeStream(new URL(pressedImageUrl).openStream());
		if (cropBitmap != null) {
			cropIntent = new Intent(this, CropActivity.class);
			startActivity(cropIntent);
		}
	}

	// Queues a download unless its URL is already in downloadTasks. Below PERMIT_TASK (default 3)
	// running tasks, the dialog is shown with add false; from PERMIT_TASK up to MAX_TASK (default
	// 10), with add true; at MAX_TASK a toast refuses it. For example, with 3 tasks and the
	// defaults, add is true.
	void startDownload(String url) {

		int taskNum = downloadTasks.size();

		for (int i = 0; i < taskNum; i++) {
			if (url.equals(downloadTasks.get(i).getUrl())) {
				toaster.showToast(resources
						.getString(R.string.downloading));
				return;
			}
		}

		SharedPreferences prefs = getSharedPreferences("TASK", MODE_PRIVATE);
		maxTasks = prefs.getInt("MAX_TASK", 10);
		permitTasks = prefs.getInt("PERMIT_TASK", 3);
		// The download folder comes from settings and falls back to defaultDownloadPath, which
		// initActivity sets under external storage.
		downloadPath = getSharedPreferences("settings", MODE_PRIVATE)
				.getString("download_path", defaultDownloadPath);
		if (downloadTasks.size() >= permitTasks) {
			if (downloadTasks.size() >= maxTasks) {
				toaster.showToast(resources
						.getString(R.string.download_unreachable));
			} else {

				try {
					DownloadTask task = new DownloadTask(
							getApplicationContext(), url, new File(
									downloadPath),
							2,
							getSharedPreferences("settings", MODE_PRIVATE)
									.getString(
											"UA",
											"Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"));
					showDownloadDialog(task, true);
				} catch (Exception e) {
					toaster.showToast(resources.getString(R.string.connect_failed));
				}
			}
		} else {

			try {
				DownloadTask task = new DownloadTask(getApplicationContext(),
						url, new File(downloadPath),
						2, getSharedPreferences(
								"settings", MODE_PRIVATE).getString(
								"UA",
								"Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"));
				showDownloadDialog(task, false);
			} catch (Exception e) {
				toaster.showToast(resources.getString(R.string.connect_failed));
			}
		}
	}

	// Applies the stored text size and the mobile-network image blocking to a page. It runs
	// PageThemer only when the tab is not on its blank homepage; the theme value is 101 in night
	// mode, otherwise webBackgroundType.
	void applyPageSettings(GestureWebView gestureWebView) {
		int fontSize;
		WebSettings webSettings;
		fontSize = brightnessPrefs.getInt("fontsize", 3);
		switch (fontSize) {
		case 3:
			gestureWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			gestureWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 5:
			gestureWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		case 1:
			gestureWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			gestureWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		default:
			break;
		}
		webSettings = gestureWebView.getSettings();	

		if (blockImages) {
			webSettings.setBlockNetworkImage(networkChecker.isMobileNetwork());
		} else {
			webSettings.setBlockNetworkImage(false);
		}
		if (!blankPage) {
			PageThemer.applyTheme(gestureWebView,
					nightMode ? 101 : webBackgroundType);
		}
	}

	// Like performSearch, but the result opens as a new page in the current tab through
	// loadInNewPage, and no input history is written. The activity results call it for URLs or
	// words sent back from other screens.
	void searchOrNavigate(String tSearch) {
		if (!inFullScreenMode) {
			toolBar.setVisibility(View.VISIBLE);
		}
		if (tSearch.contains("www.") || tSearch.contains(".com")
				|| tSearch.contains(".cn") || URLUtil.isHttpUrl(tSearch) || URLUtil.isHttpsUrl(tSearch)) {
			if (URLUtil.isHttpUrl(tSearch) || URLUtil.isHttpsUrl(tSearch)) {
				loadInNewPage(tSearch, 1);
			} else {
				loadInNewPage("http://" + tSearch, 1);
			}
		} else {
			// Encoding makes words such as "a&b" travel as "a%26b", so they stay one query value.
			// An engine index outside 0–9 loads nothing.
			tSearch = Uri.encode(tSearch);
			switch (getSharedPreferences("engine", MODE_PRIVATE).getInt(
					"engine", 0)) {
			case 0:
				loadInNewPage("https://m.baidu.com/s?word=" + tSearch, 1);
				break;

			case 1:
				loadInNewPage("http://m.chinaso.com/page/search.htm?keys="
						+ tSearch, 1);
				break;

			case 2:
				loadInNewPage("http://m.so.com/s?q=" + tSearch, 1);
				break;

			case 3:
				loadInNewPage("http://m.sm.cn/s?q=" + tSearch, 1);
				break;

			case 4:
				loadInNewPage(
						"http://m.sogou.com/web/searchList.jsp?pg=webSearchList&keyword="
								+ tSearch, 1);
				break;

			case 5:
				loadInNewPage("http://cn.bing.com/search?q=" + tSearch, 1);
				break;

			case 6:
				loadInNewPage("https://www.zhihu.com/search?type=content&q="
						+ tSearch, 1);
				break;

			case 7:
				loadInNewPage("http://m.toutiao.com/search/?keyword=" + tSearch, 1);
				break;

			case 8:
				loadInNewPage(
						"https://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q="
								+ tSearch, 1);
				break;

			case 9:
				loadInNewPage("http://fanyi.baidu.com/#en/zh/" + tSearch, 1);
				break;
			}
		}
	}

	// Asks before closing all tabs or all other tabs. The same TabCloseListener gets the closeAll
	// flag, and the message text is chosen from it.
	void showCloseTipDialog(final boolean closeAll) {
		TextView dialog_message_title_icon;
		RelativeLayout dialog_title_laout;
		Button dialog_negative_btn;
		Button dialog_positive_btn;
		TextView dialog_title_tv;
		View popLayout;
		TextView dialog_content_tv;

		popLayout = getLayoutInflater().inflate(R.layout.pop_show_location, null,
				false);
		dialog_title_laout = (RelativeLayout) popLayout
				.findViewById(R.id.located_title_layout);
		dialog_positive_btn = (Button) popLayout.findViewById(R.id.located_yes);
		dialog_negative_btn = (Button) popLayout.findViewById(R.id.located_no);
		dialog_content_tv = (TextView) popLayout.findViewById(R.id.located_messege);
		dialog_title_tv = (TextView) popLayout.findViewById(R.id.located_title);
		dialog_message_title_icon = (TextView) popLayout
				.findViewById(R.id.located_title_icon);
		dialog_title_tv.setText(resources.getString(R.string.close_tips));
		dialog_message_title_icon.setBackgroundResource(R.drawable.alert_icon);
		dialog_title_laout
				.setBackgroundResource(nightMode ? R.drawable.toolbar_night
						: ScreenUtils.themeBackgrounds[themeIndex]);
		dialog_positive_btn.setText(resources.getString(R.string.confirm));
		dialog_negative_btn.setText(resources.getString(R.string.cancle));
		dialog_positive_btn
				.setBackgroundResource(nightMode ? R.drawable.confirm_btn_style_night
						: R.drawable.confirm_btn_day_style);
		dialog_negative_btn.setBackgroundResource(R.drawable.cancle_btn_style);

		dialog_positive_btn.setOnClickListener(new TabCloseListener(this, closeAll));
		dialog_negative_btn.setOnClickListener(new TabCloseCancelListener(this));

		if (closeAll) {
			dialog_content_tv.setText(resources
					.getString(R.string.close_all_pages_tip));
		} else {
			dialog_content_tv.setText(resources
					.getString(R.string.close_other_pages_tip));
		}

		closeDialog = new AlertDialog.Builder(this).create();
		closeDialog.setView(popLayout, 0, 0, 0, 0);
		closeDialog.show();
		WindowManager.LayoutParams lp = closeDialog.getWindow().getAttributes();
		lp.width = dpToPx(280);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		closeDialog.getWindow().setAttributes(lp);
	}

	// Shows a small popup 100 dp above the bottom with a button that opens the saved picture at
	// path. PopupDismissRunnable closes it after 5000 ms if the user does nothing.
	void showSavedPictureTip(final String path) {
		Button openFileButton;
		TextView saveMessageView;
		View view;
		final PopupWindow currentPop;

		rootLayout = (RelativeLayout) this.findViewById(R.id.RM);
		view = getLayoutInflater().inflate(R.layout.popup_result_file, null,
				false);
		openFileButton = (Button) view.findViewById(R.id.open_file);
		saveMessageView = (TextView) view.findViewById(R.id.result_save_img);
		openFileButton.setText(resources.getString(R.string.goto_view));
		saveMessageView.setText(resources.getString(R.string.save_pic_tips));

		openFileButton.setOnClickListener(new GotoViewClickListener(QingBrowser.this, path));

		currentPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		currentPop.setBackgroundDrawable(new BitmapDrawable());
		currentPop.setOutsideTouchable(true);
		currentPop.setFocusable(true);
		currentPop.setAnimationStyle(R.style.BuildPageAnim);
		currentPop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, dpToPx(100));

		new Handler().postDelayed(new PopupDismissRunnable(this, currentPop), 5000);
	}


	// Shows the prebuilt main menu, first setting the night/day and full-screen toggle icons from
	// current state. The five buttons grow in with 300–700 ms scale animations staggered by 100
	// ms. fromMenuKey true means the hardware Menu key, which opens it only when the main layout
	// is visible.
	void showMainMenu(boolean fromMenuKey) {
		if (nightMode) {
			menuButtons[1].setBackgroundResource(R.drawable.menu_day_mode);
		} else {
			menuButtons[1].setBackgroundResource(R.drawable.menu_night_mode);
		}
		if (!inFullScreenMode) {
			menuButtons[0].setBackgroundResource(R.drawable.menu_quanping);
		} else {
			menuButtons[0].setBackgroundResource(R.drawable.menu_exit_quanping);
		}
		if (!fromMenuKey) {
			// Placed just above the bottom toolbar by using its height as the y offset. The menu
			// button then switches to a close icon matching night, classic or day style.
			mainMenuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0,
					toolbarMain.getHeight());
			menuButtons[0].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 300));
			menuButtons[1].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 400));
			menuButtons[2].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 500));
			menuButtons[3].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 600));
			menuButtons[4].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 700));
			if (nightMode) {
				bottomButtons[0].setBackgroundResource(R.drawable.menu_close_night);
			} else if (themeIndex == 12) {
				bottomButtons[0].setBackgroundResource(R.drawable.menu_close_c);
			} else {
				bottomButtons[0].setBackgroundResource(R.drawable.menu_close);
			}
		} else if (mainLayout.getVisibility() == View.VISIBLE) {

			// With the bottom toolbar hidden, the menu sits at the screen edge instead of above
			// it.
			if (toolbarMain.getVisibility() == View.GONE)
				mainMenuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			else
				mainMenuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0,
						toolbarMain.getHeight());

			menuButtons[0].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 300));
			menuButtons[1].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 400));
			menuButtons[2].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 500));
			menuButtons[3].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 600));
			menuButtons[4].startAnimation(animationFactory.createScaleAnimation(
					0, 1, 0, 1, 700));
		}
	}

	// Adds or removes FLAG_FULLSCREEN to hide or show the status bar. FLAG_LAYOUT_NO_LIMITS is
	// toggled with it so the window may extend past the screen decorations while full screen.
	final void setFullScreen(boolean isSet) {

		if (isSet) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(lp);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// Startup sequence. Preferences and helpers come first because everything later reads them.
	// Views are found before the first tab is added to webFrame. initToolButtons must precede
	// applyThemeToToolbar, since that loops over bottomButtons. The intent must carry an extras
	// bundle, because getExtras() is used without a null check.
	private void initActivity() {
		loadPreferences();
		SharedPreferences.Editor editor;
		if (firstRun) {
			editor = getSharedPreferences("isfirst", MODE_PRIVATE).edit();
			editor.putBoolean("isfirst", false);
			editor.commit();
		}
		
		initHelpers();
		rebootFlag = getIntent().getExtras().getBoolean("REBOOT");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		downloadTaskAdapter = new DownloadTaskAdapter(this, downloadTasks);
		downloadHistoryAdapter = new DownloadHistoryAdapter(this, downloadHistory);
		// The screen-bright wake lock is taken here and by onResume, and released in onPause and
		// saveDownloadStates, so the screen stays on only while the browser is in front.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "video_play");
		wakeLock.acquire();
		findMainViews();
		initUiHandler();
		defaultDownloadPath = Environment.getExternalStorageDirectory().toString() + "/VieDownload";
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		initPageHandler();
		// Every tab slot starts at position 0, the homepage page.
		for (int i = 0; i < 15; i++) {
			pageIds[i] = 0;
		}
		// Slides the tab-count button up from 45 dp below its place. removeTab and addNewTab
		// replay it with a 300 ms duration whenever the count changes.
		slideInAnimation = new TranslateAnimation(0, 0, dpToPx(45), 0);

		final GestureWebView mainWebView = new GestureWebView(this);
		addPagerTab(0, mainWebView);
		mainWebView.setId(0);
		mainWebView.setParent(pagers[currentPageIndex]);
		newPageButton.setText(pageCount + "");
		applyWebSettings(mainWebView);
		configureWebView(mainWebView);
		
		initToolButtons();
		applyThemeToToolbar();
		initAddressBar();
		applyPageSettings(mainWebView);
		// The site icon database is kept in an icons folder under the cache directory, created
		// first by ensureDirectory.
		WebIconDatabase.getInstance().open(
				ensureDirectory(getCacheDir().getAbsolutePath() + "/icons/"));
		tabViews = new HomepageView[15];
		tabViews[0] = new HomepageView(this, this);
		mainWebView.addView(tabViews[0].getView(), fillParams);
		// A "systemuri" extra comes from another app opening a link. The value "about:blank" is
		// used only to report whether this app is now the default browser; any other value opens
		// as a page.
		if (getIntent().getExtras().getString("systemuri") != null) {
			String systemUri = getIntent().getExtras().getString("systemuri");
			if (systemUri.equals("about:blank")) {
				if (isDefaultBrowser()) {
					toaster.showToast(resources.getString(R.string.default_app_set_sucessed));
				} else {
					toaster.showToast(resources.getString(R.string.default_app_set_failed));
				}
			} else {
				loadInNewPage(systemUri, 1);
			}
		}
		if (getSharedPreferences("crash", MODE_PRIVATE).getBoolean("crash", false)) {
			showRecoverDialog();
		}
		// permitAll turns off StrictMode detection for this thread, so work such as cropImage's
		// network read on the calling thread is not flagged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		timer = new Timer();
		timerTask = new TrafficRecordTask(this);
		// Runs TrafficRecordTask immediately and then every 1000 ms on the timer's own thread,
		// until finish cancels the timer.
		timer.schedule(timerTask, 0, 1000);
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
		initBuildPageView();
		buildMainMenu();
	}
	
	// Creates the database, network, date and toast helpers and caches resources. resources must
	// be set before any method that calls getString on it, which in initActivity includes
	// everything after this call.
	private void initHelpers() {
		trafficDatabase = new TrafficDatabase(this);
		appUid = new UidProvider(this).getUid();
		collectDatabase = new CollectionsDao(this);
		toaster = new MessageUtils(this);
		dateHelper = new DateHelper(this);
		networkChecker = new NetworkChecker(this);
		crashPrefs = getSharedPreferences("crash", MODE_PRIVATE);
		crashEditor = crashPrefs.edit();
		resources = getResources();
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
	}
	
	// Binds fields to the main layout's views. These must be set before addPagerTab,
	// initToolButtons and applyThemeToToolbar use them. The three container layouts are given no
	// extra layer.
	private void findMainViews() {
		webFrame = (FrameLayout) findViewById(R.id.webframe);
		mainLayout = (RelativeLayout) findViewById(R.id.mylayout);
		toolBar = (LinearLayout) findViewById(R.id.tool_bar);
		loadingBar = (ProgressBar) findViewById(R.id.pb);
		html5Layout = (FrameLayout) findViewById(R.id.html5_layot);
		addressEdit = (EditText) findViewById(R.id.e1);
		rootLayout = (RelativeLayout) findViewById(R.id.RM);
		siteIconView = (ImageView) findViewById(R.id.webicon);
		forwardButton = (Button) findViewById(R.id.web_forward);
		searchButton = (Button) findViewById(R.id.search_button);
		toolButton = (Button) findViewById(R.id.tool);
		searchEngineButton = (Button) findViewById(R.id.search_engine);
		historyList = (ListView) findViewById(R.id.edit_list);
		clearHistoryButton = (Button) findViewById(R.id.clear_inputhistory);
		editActivityLayout = (RelativeLayout) findViewById(R.id.edit_activity);
		editDictionaryLayout = (RelativeLayout) findViewById(R.id.edit_dictionary);
		newPageButton = (Button) findViewById(R.id.xinjian);
		toolbarMain = (RelativeLayout) findViewById(R.id.toolbar_main);
		rootLayout.setLayerType(View.LAYER_TYPE_NONE, null);
		webFrame.setLayerType(View.LAYER_TYPE_NONE, null);
		toolbarMain.setLayerType(View.LAYER_TYPE_NONE, null);
		editBar = (LinearLayout) findViewById(R.id.web_edittext_bar);
		speakButton = (Button) findViewById(R.id.web_edittext_speaker);
		lastPointButton = (Button) findViewById(R.id.web_edittext_last_point);
		nextPointButton = (Button) findViewById(R.id.web_edittext_next_point);
	}
	

	// Releases the wake lock and writes each unfinished download (downloaded size differs from
	// file size) to the saved-task table. It updates the row if the URL is already stored,
	// otherwise inserts one. Because finish and onDestroy both call it, the second run updates
	// rows rather than adding duplicates.
	private void saveDownloadStates() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		int taskNum = downloadTasks.size();
		DownloadTask task;
		Cursor cursor;

		for (int i = 0; i < taskNum; ++i) {

			task = downloadTasks.get(i);

			if (task != null
					&& task.getDownloadedSize() != task.getFileSize()) {
				collectDatabase.open();
				cursor = collectDatabase.querySaveTaskByUrl(task.getUrl());
				if (cursor.moveToFirst()) {
					collectDatabase.updateSaveTask(task.getFileName(), task.getFilePath(), task.getUrl(), "" + task.getFileSize(), "" + task.getDownloadedSize());
				} else {
					collectDatabase.insertSaveTask(task.getFileName(), task.getFilePath(), task.getUrl(), "" + task.getFileSize(), "" + task.getDownloadedSize());
				}
				cursor.close();
				collectDatabase.close();
			}

		}
	}

	// Asks the package manager which activity would open an "about:blank" view intent by default.
	// It returns true only when that activity belongs to this package; if no default is chosen,
	// the system chooser's package is returned and the result is false.
	private boolean isDefaultBrowser() {

		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("about:blank"));
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String packageName = resolveInfo.activityInfo.packageName;
		return getPackageName().equals(packageName);
	}

	// Wires the address field, quick-insert buttons, clear and history controls, the search-engine
	// button and the edit bar. The engine button's icon is chosen from the stored "engine" index
	// using the same order as engineBackgrounds.
	private void initAddressBar() {
		inputHistoryAdapter = new InputHistoryAdapter(this, addressEdit);

		urlParts_buttons = new Button[7];
		urlParts_buttons[0] = (Button) findViewById(R.id.www);
		urlParts_buttons[1] = (Button) findViewById(R.id.com);
		urlParts_buttons[2] = (Button) findViewById(R.id.cn);
		urlParts_buttons[3] = (Button) findViewById(R.id.divider);
		urlParts_buttons[4] = (Button) findViewById(R.id.edit_point);
		urlParts_buttons[5] = (Button) findViewById(R.id.edit_last);
		urlParts_buttons[6] = (Button) findViewById(R.id.edit_next);
		for (int i = 0; i < urlParts_buttons.length; i++) {
			urlParts_buttons[i].setText(urlParts[i]);
		}

		addressEdit.setHint(resources.getString(R.string.web_edit_hint));
		addressEdit.setOnEditorActionListener(new SearchKeyListener(this));
		clearInputButton = (Button) findViewById(R.id.edit_clean);

		clearInputButton.setBackgroundResource(R.drawable.input_item_clean_bg);
		clearInputButton.setOnClickListener(new ClearSearchClickListener(this));
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
		addressEdit.setOnTouchListener(new SearchFocusTouchListener(this));

		symbolListener = new UrlEditClickListener(this);
		for (int i = 0; i < urlParts_buttons.length; i++) {
			urlParts_buttons[i].setOnClickListener(symbolListener);
		}
		// When the edit panel is already open, the field starts with the current page's URL.
		if (editActivityLayout.getVisibility() == View.VISIBLE) {
			addressEdit.setText(currentWebView().getUrl());

		}

		// The display metrics are refreshed before KeyboardLayoutListener starts observing layout
		// changes of the history list.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		historyList.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(QingBrowser.this));

		clearHistoryButton.setText(resources
				.getString(R.string.clear_input_history));
		clearHistoryButton.setOnClickListener(new DeleteDialogClickListener(QingBrowser.this));

		switch (getSharedPreferences("engine", MODE_PRIVATE).getInt("engine",
				0)) {

		case 0:
			searchEngineButton.setBackgroundResource(R.drawable.baidu_bg);
			break;

		case 1:
			searchEngineButton.setBackgroundResource(R.drawable.guosou_bg);
			break;

		case 2:
			searchEngineButton.setBackgroundResource(R.drawable.haosou_bg);
			break;

		case 3:
			searchEngineButton.setBackgroundResource(R.drawable.shenma_bg);
			break;

		case 4:
			searchEngineButton.setBackgroundResource(R.drawable.sougou_bg);
			break;

		case 5:
			searchEngineButton.setBackgroundResource(R.drawable.biying_bg);
			break;

		case 6:
			searchEngineButton.setBackgroundResource(R.drawable.zhihu_bg);
			break;

		case 7:
			searchEngineButton.setBackgroundResource(R.drawable.toutiao_bg);
			break;

		case 8:
			searchEngineButton.setBackgroundResource(R.drawable.taobao_bg);
			break;

		case 9:
			searchEngineButton.setBackgroundResource(R.drawable.fanyi_bg);
			break;
		}

		searchEngineButton.setOnClickListener(new ActionClickListener(QingBrowser.this));
		searchButton.setOnClickListener(new SearchButtonListener(this));

		voiceLauncher = new VoiceDialogLauncher(this);
		editBarListener = new EditTextToolbarListener(this);
		speakButton.setText(resources.getString(R.string.speak_input));
		lastPointButton.setText(resources.getString(R.string.web_edittext_lastpoint));
		nextPointButton.setText(resources.getString(R.string.web_edittext_nextpoint));
		speakButton.setOnClickListener(editBarListener);
		lastPointButton.setOnClickListener(editBarListener);
		nextPointButton.setOnClickListener(editBarListener);
	}

	// Leaves edit mode and loads the typed text into the current page. It first stores the text in
	// input history when that setting is on and the text is new. Unlike searchOrNavigate, it never
	// opens a new page.
	final void performSearch() {
		GestureWebView gestureWebView;
		gestureWebView = currentWebView();
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		editActivityLayout.setVisibility(View.GONE);
		searchEngineButton.setVisibility(View.GONE);
		toolButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		siteIconView.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.VISIBLE);
		searchText = addressEdit.getText().toString().trim();
		// A text already in input history is not inserted again. The adapter is reloaded so the
		// list shows the change.
		if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean(
				"save_input_record", true)
				&& !searchText.equals("")
				&& (searchText != null)) {
			collectDatabase.open();
			Cursor c = collectDatabase.queryInputHistory(-1L, searchText);
			if (!c.moveToFirst()) {
				collectDatabase.insertInputHistory(searchText);
			}
			c.close();
			collectDatabase.close();

			inputHistoryAdapter.reloadHistory();
		}
		if (searchText.contains("www.") || searchText.contains(".com")
				|| searchText.contains(".cn")
				|| searchText.contains("http://")
				|| searchText.contains("https://")) {
			if (URLUtil.isHttpUrl(searchText) || URLUtil.isHttpsUrl(searchText)) {
				gestureWebView.loadUrl(searchText);
			} else {

				if (searchText.contains("http://")
						|| searchText.contains("https://")) {
					gestureWebView.loadUrl(searchText);
				} else {
					gestureWebView.loadUrl("http://" + searchText);
				}

			}
		} else {
			// The words go into the engine's address encoded, so &, # and + stay part of them.
			searchText = Uri.encode(searchText);
			switch (getSharedPreferences("engine", MODE_PRIVATE).getInt(
					"engine", 0)) {

			case 0:
				gestureWebView
						.loadUrl("https://m.baidu.com/s?word=" + searchText);
				break;

			case 1:
				gestureWebView
						.loadUrl("http://m.chinaso.com/page/search.htm?keys="
								+ searchText);
				break;

			case 2:
				gestureWebView.loadUrl("http://m.so.com/s?q=" + searchText);
				break;

			case 3:
				gestureWebView.loadUrl("http://m.sm.cn/s?q=" + searchText);
				break;

			case 4:
				gestureWebView
						.loadUrl("http://m.sogou.com/web/searchList.jsp?pg=webSearchList&keyword="
								+ searchText);
				break;

			case 5:
				gestureWebView
						.loadUrl("http://cn.bing.com/search?q=" + searchText);
				break;

			case 6:
				gestureWebView
						.loadUrl("https://www.zhihu.com/search?type=content&q="
								+ searchText);
				break;

			case 7:
				gestureWebView
						.loadUrl("http://m.toutiao.com/search/?keyword="
								+ searchText);
				break;

			case 8:
				gestureWebView
						.loadUrl("https://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q="
								+ searchText);
				break;

			case 9:
				gestureWebView
						.loadUrl("http://fanyi.baidu.com/#en/zh/" + searchText);
				break;
			}
		}

	}

	// Finds the six bottom buttons in the order the menu icon arrays expect. Each gets the same
	// drag-touch and navigation-click listeners. Back and forward start dimmed because the first
	// tab has no history yet.
	private void initToolButtons() {
		bottomButtons = new Button[6];

		bottomButtons[0] = (Button) findViewById(R.id.main_menu);
		bottomButtons[1] = (Button) findViewById(R.id.web_back);
		bottomButtons[2] = (Button) findViewById(R.id.web_forward);
		bottomButtons[3] = (Button) findViewById(R.id.return_homepage);
		bottomButtons[4] = (Button) findViewById(R.id.reload_web);
		// The reload button is drawn with a software layer.
		bottomButtons[4].setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		bottomButtons[5] = (Button) findViewById(R.id.xinjian);
		// A 50 dp, 30 %-opaque square built here for use by DragTouchListener; it is not added to
		// any layout in this method.
		pressView = new TextView(QingBrowser.this);
		pressView.setBackgroundResource(R.drawable.press_view_bg);
		pressView.setAlpha(0.3f);
		pressView.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(50),
				dpToPx(50)));
		touchListener = new DragTouchListener(QingBrowser.this);
		for (int i = 0; i < bottomButtons.length; i++) {
			bottomButtons[i].setOnTouchListener(touchListener);
		}
		bottomButtons[1].setAlpha(0.5f);
		bottomButtons[2].setAlpha(0.5f);
		navigationListener = new NavigationClickListener(QingBrowser.this);
		for (int i = 0; i < bottomButtons.length; i++) {
			bottomButtons[i].setOnClickListener(navigationListener);
		}
	}

	// Builds the tab-overview popup once at startup. It holds a page grid plus new, close-others
	// and close-all buttons, all sharing one WindowActionListener. showBuildPage later only
	// refreshes colours and contents.
	private void initBuildPageView() {
		
		buildPageView = getLayoutInflater().inflate(R.layout.build_newpage,
				null, false);
		buildPageLayout = (LinearLayout) buildPageView
				.findViewById(R.id.build_page_layout);
		pageGrid = (SlideGridView) buildPageView
				.findViewById(R.id.build_page_list);
		buildPageButton = (Button) buildPageView.findViewById(R.id.build_page);
		closeAllButton = (Button) buildPageView
				.findViewById(R.id.remove_all_windows);
		closeOthersButton = (Button) buildPageView
				.findViewById(R.id.remove_other_windows);
		buildPageButton.setBackgroundResource(R.drawable.build_page);
		closeAllButton.setText(resources.getString(R.string.close_all));
		closeOthersButton.setText(resources.getString(R.string.close_others));
		closeOthersButton
				.setTextColor(nightMode ? resources
						.getColor(R.color.night_text_color) : Color.BLACK);
		closeAllButton
				.setTextColor(nightMode ? resources
						.getColor(R.color.night_text_color) : Color.BLACK);
		buildPageListener = new WindowActionListener(QingBrowser.this);
		buildPageButton.setOnClickListener(buildPageListener);
		closeOthersButton.setOnClickListener(buildPageListener);
		closeAllButton.setOnClickListener(buildPageListener);
		buildPagePopup = new PopupWindow(buildPageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		buildPagePopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		buildPagePopup.setOutsideTouchable(true);
		buildPagePopup.setAnimationStyle(R.style.BuildPageAnim);
		pageGrid.setCacheColorHint(Color.TRANSPARENT);
		pageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pageGrid.initialize(this, 200);
	}

	// Collects the currently shown page of every tab and starts PageBitmapTask to make 105 × 140
	// dp thumbnails from them. The popup is shown at once without waiting for the thumbnails.
	// pageTitles is rebuilt here from the live page titles.
	final void showBuildPage() {

		if (nightMode) {
			buildPageLayout.setBackgroundResource(R.drawable.show_buildpage_night);
			closeOthersButton.setTextColor(resources.getColor(R.color.night_text_color));
			closeAllButton.setTextColor(resources.getColor(R.color.night_text_color));
		} else {
			buildPageLayout.setBackgroundColor(Color.WHITE);
			closeOthersButton.setTextColor(Color.BLACK);
			closeAllButton.setTextColor(Color.BLACK);
		}
		pageViews.clear();
		pageTitles.clear();

		GestureWebView gestureWebView;
		for (int i = 0; i < pageCount; i++) {
			gestureWebView = (GestureWebView) pagers[i].findViewById(pageIds[i]);
			pageTitles.add(gestureWebView.getTitle());
			pageViews.add(gestureWebView);
		}
		PageBitmapTask bitmapTask = new PageBitmapTask(QingBrowser.this, pageViews);
		bitmapTask.setThumbSize(dpToPx(105), dpToPx(140));
		bitmapTask.execute("start");

		buildPagePopup.showAtLocation(toolbarMain, Gravity.BOTTOM, 0, 0);

	}

	// After super.finish, this dismisses the busy indicator, saves unfinished downloads and stops
	// the traffic timer. It also closes the voice dialog and cancels any reload schedule. cancel
	// then purge drops queued timer tasks.
	@Override
	public void finish() {
		super.finish();
		
		if (busyIndicator != null && busyIndicator.isShowing()) {
			busyIndicator.dismiss();
		}

		saveDownloadStates();
		timer.cancel();
		timer.purge();
		voiceLauncher.dismiss();

		if (reloadScheduleManager != null) {
			reloadScheduleManager.cancelTimer();
		}
	}

	// Builds and shows the tools popup below the toolbar as one horizontal row of ten items. The
	// click listener receives the page current at the time of the call.
	public void mytool(View v) {
		GestureWebView gestureWebView;
		gestureWebView = currentWebView();
		toolItems.clear();

		for (int i = 0; i < toolIcons.length; i++) {
			HashMap item = new HashMap();
			item.put("tool_bg", toolIcons[i]);
			item.put("tool_name", toolNames[i]);
			toolItems.add(item);
		}
		toolAdapter = new ToolItemAdapter(this, this, toolItems);

		View view = getLayoutInflater().inflate(R.layout.popuptool, null, false);
		
		toolPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		toolPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		toolPopup.setOutsideTouchable(true);
		toolPopup.setFocusable(true);

		toolGrid = (GridView) view.findViewById(R.id.tool_list);
		toolTitleView = (TextView) view.findViewById(R.id.tool_title);
		toolTitleView.setText(resources.getString(R.string.tool_title));
		// The row is count × 75 dp wide with 65 dp columns; ten tools make 750 dp, which is 1500
		// px at density 2.0.
		int listWidth = toolItems.size() * 75;
		listWidth = dpToPx(listWidth);
		toolGrid.setAdapter(toolAdapter);
		toolGrid.setCacheColorHint(Color.TRANSPARENT);
		toolGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		toolGrid.setHorizontalSpacing(10);
		toolGrid.setColumnWidth(dpToPx(65));
		toolGrid.setNumColumns(toolItems.size());
		toolGrid.setLayoutParams(new LinearLayout.LayoutParams(listWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));

		toolGrid.setOnItemClickListener(new MenuItemClickListener(QingBrowser.this,
				gestureWebView));
		if (nightMode) {
			toolTitleView.setTextColor(resources
					.getColor(R.color.night_text_color));
			view.setBackgroundColor(Color.parseColor("#363636"));
		} else {
			toolTitleView.setTextColor(Color.BLACK);
			// With an image web background, the popup is transparent so the picture shows through.
			if (webBackgroundType == 8) {
				view.setBackgroundColor(Color.TRANSPARENT);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
		}
		toolPopup.setAnimationStyle(R.style.ToolListStyle);
		toolPopup.showAsDropDown(toolBar);
	}

	// Handles results by request code. Code 1 delivers a chosen file to the page's upload
	// callback. Codes 2, 6 and 13 open a returned URL or query. Codes 4, 5, 9 and 12 re-read
	// theme, settings, background or image preferences. Codes 7 and 8 refresh the homepage views.
	// Other codes are ignored.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {

		// Ends early when no upload is pending, so a stray result cannot reach an old callback.
		case 1:
			if (this.uploadCallback == null) {
				return;
			}
			this.fileChooserUri = null;
			String choosedPath = "";
			if (data != null && resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// For image, audio or video content URIs, and when the picker has no remembered
				// path, the URI is resolved to a file path; the second number selects image 0,
				// audio 1 or video 2. If resolution fails, the original URI is used.
				if (uri.toString().contains("content://media/external/images")
						&& this.mediaPicker.getLastPath().equals("")) {
					choosedPath = this.mediaPicker.resolvePath(data.getData(),
							this, 0);
					this.fileChooserUri = choosedPath == null ? uri : Uri.fromFile(new File(choosedPath));
				} else {
					if (uri.toString()
							.contains("content://media/external/audio")
							&& this.mediaPicker.getLastPath().equals("")) {
						choosedPath = this.mediaPicker.resolvePath(
								data.getData(), this, 1);
						this.fileChooserUri = choosedPath == null ? uri : Uri
								.fromFile(new File(choosedPath));
					} else {
						if (uri.toString().contains(
								"content://media/external/video")
								&& this.mediaPicker.getLastPath().equals("")) {
							choosedPath = this.mediaPicker.resolvePath(
									data.getData(), this, 2);
							this.fileChooserUri = choosedPath == null ? uri : Uri.fromFile(new File(
									choosedPath));
						} else {
							this.fileChooserUri = uri;
						}
					}
				}
			} else {
				this.fileChooserUri = null;
			}
			// A successful result with no data means a file written by the picker. If that file
			// exists at the resolved path, it is used and the media scanner is told about it.
			if ((this.fileChooserUri == null) && (data == null)
					&& (resultCode == RESULT_OK)) {
				File tempFile = new File(this.mediaPicker.getResolvedPath());
				if (tempFile.exists()) {
					this.fileChooserUri = Uri.fromFile(tempFile);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							this.fileChooserUri));
				}
			}
			// The callback gets a one-element array or null when nothing was chosen. It is then
			// cleared so it is used only once.
			this.uploadCallback.onReceiveValue(this.fileChooserUri == null ? null : new Uri[] { this.fileChooserUri });
			this.uploadCallback = null;
			break;
	
		// Result code 2 searches or navigates in the current tab. Result code 3 opens the URL in a
		// new tab while fewer than fifteen tabs exist, and shows a limit toast otherwise.
		case 2:
			blockHistory = getSharedPreferences("block_history",
					MODE_PRIVATE).getBoolean("block_history", false);
			if (null != data && resultCode == 2) {
				searchOrNavigate(data.getExtras().getString("Web"));
			} else if (null != data && resultCode == 3) {
				String url = data.getExtras().getString("Web");
				if (pageCount < 15) {
					addNewTab(url);
				} else {
					toaster.showToast(resources.getString(R.string.page_limit));
				}
			}
			break;
		// A new theme is applied only in day mode; night mode keeps night styling until switched.
		// Theme 13 hides the tint and installs the custom background. Other themes recolour the
		// tint unless either full-screen flag is set.
		case 4:
			themeIndex = getSharedPreferences("theme", MODE_PRIVATE).getInt(
					"theme", 0);
			if (!nightMode) {
				if (themeIndex == 13) {
					statusBarTinter.hideTint();
				} else {
					if (!inFullScreenMode && !fullscreen) {
						statusBarTinter.replaceTint(ScreenUtils.themeColors[themeIndex]);
					}
				}
				int id = ScreenUtils.themeBackgrounds[themeIndex];
				if (themeIndex == 12) {
					for (int i = 0; i < bottomButtons.length; i++)
						bottomButtons[i].setBackgroundResource(classicMenuIcons[i]);
				} else {
					for (int i = 0; i < bottomButtons.length; i++)
						bottomButtons[i].setBackgroundResource(dayMenuIcons[i]);
				}
				toolBar.setBackgroundResource(id);
				
				toolButton.setBackgroundResource(themeToolIcons[themeIndex]);
				for (int i = 0; i < pageCount; i++) {
					tabViews[i].setSearchFrameBackground(id);
				}
				// Choosing a theme turns off an image web background. The setting is saved back as
				// 0 so the next start does not restore the image.
				if (webBackgroundType == 8) {
					webBackgroundType = 0;
					getSharedPreferences("webbg", MODE_PRIVATE).edit().putInt("webbg", webBackgroundType).commit();
					rootLayout.setBackgroundColor(Color.WHITE);
				}
				if (themeIndex == 13) {
					ThemeBackground.applyCustomBackground(
							QingBrowser.this, rootLayout);
					for (int i = 0; i < pageCount; i++) {
						tabViews[i].setNightMode(false);
					}
				} else {
					rootLayout.setBackgroundColor(Color.WHITE);
				}
			}
			break;

		// Re-reads general settings after the settings screen returns. Slide behaviour is applied
		// to every open tab, and full screen decides whether the status bar tint is hidden or
		// recoloured, with night colour taking priority.
		case 5:
			blockImages = getSharedPreferences("nshowImage", MODE_PRIVATE)
					.getBoolean("nshowImage", false);
			blockAd = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("blockAD", true);
			slidable = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("slidable", true);
			for (int i = 0; i < pageCount; i++) {
				pagers[i].setHostViewScrollState(slidable);
			}
			visibleToolbar = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("visibled_toolbar", false);

			fullscreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullscreen", false);
			setFullScreen(fullscreen);
			if (fullscreen) {
				statusBarTinter.hideTint();
			} else {
				if (!inFullScreenMode) {
					if (nightMode) {
						statusBarTinter.replaceTint(R.color.theme_night);
					} else {
						statusBarTinter.replaceTint(ScreenUtils.themeColors[themeIndex]);
					}
				}
			}
			voiceInput = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("voice_input", true);
			break;
		case 6:
			if (null != data && resultCode == 6) {
				searchOrNavigate(data.getExtras().getString("result"));
			}
			break;
		// Passes the stored city to every tab's homepage view so they all fetch weather for the
		// same place.
		case 7:
			String defined = getSharedPreferences("weather_info", MODE_PRIVATE).getString("city", "");
			for (int j = 0; j < pageCount; j++) {
				tabViews[j].fetchWeather(defined);
			}
			break;
		case 8:
			tabViews[currentPageIndex].refreshLinks();
			break;
		// Applies a new web background and reloads the current page so PageThemer styling takes
		// effect. A stored image that fails to decode, including running out of memory, falls back
		// to the bundled sky_day bitmap.
		case 9:
			webBackgroundType = getSharedPreferences("webbg", MODE_PRIVATE)
					.getInt("webbg", 0);
			if (webBackgroundType == 8) {
				Bitmap netBmp = null;
				String bmpPath = getSharedPreferences("webbg",
						MODE_PRIVATE).getString("webbg_path", "");
				if (bmpPath.equals("")) {
					netBmp = BitmapFactory.decodeResource(resources,
							R.drawable.sky_day);
				} else {
					File bgFile = new File(bmpPath);
					if (bgFile.exists()) {
						try {
							netBmp = BitmapFactory.decodeFile(bmpPath);
						} catch (Exception | OutOfMemoryError e) {
							netBmp = BitmapFactory.decodeResource(resources,
									R.drawable.sky_day);
						}
					} else {
						netBmp = BitmapFactory.decodeResource(resources,
								R.drawable.sky_day);
					}
				}
				BitmapDrawable bmpDraw = new BitmapDrawable(netBmp);
				rootLayout.setBackgroundDrawable(bmpDraw);
				if (!nightMode) {
					for (int i = 0; i < pageCount; i++) {
						tabViews[i].setNightMode(false);
					}
					toolBar.setBackgroundColor(Color.TRANSPARENT);
					toolbarMain.setBackgroundColor(Color.TRANSPARENT);
					toolButton.setBackgroundResource(themeToolIcons[0]);
				}
			} else {
				rootLayout.setBackgroundColor(Color.WHITE);
				if (!nightMode) {
					for (int i = 0; i < pageCount; i++) {
						tabViews[i].setNightMode(false);
					}
					// Theme index is read fresh from preferences here rather than from themeIndex.
					toolBar.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme",
							MODE_PRIVATE).getInt("theme", 0)]);
					toolbarMain.setBackgroundColor(Color.TRANSPARENT);
					toolButton.setBackgroundResource(themeToolIcons[getSharedPreferences("theme",
										MODE_PRIVATE).getInt("theme", 0)]);
				}
				ThemeBackground.applyCustomBackground(
						QingBrowser.this, rootLayout);
			}
			currentWebView().reload();
			break;
	
		case 12:
			blockImages = getSharedPreferences("nshowImage", MODE_PRIVATE)
					.getBoolean("nshowImage", false);
			break;
	
		case 13:
			if (data != null) {
				searchOrNavigate(data.getExtras().getString("url"));
			}
			break;
	
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// onRestoreInstanceState is called before super.onCreate when a saved state exists. The
	// no-title feature is requested before setContentView, as Window requires features to be set
	// before content is added.
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingbrowser);
		initActivity();
	}

	// Download states are saved again here. When finish already ran, existing rows are updated
	// rather than inserted twice.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveDownloadStates();

	}

	// Menu opens the main menu. Back steps out of edit mode first, then moves back one page within
	// the current tab, then leaves temporary full screen, and only then asks to exit. Both keys
	// are consumed; other keys go to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMainMenu(true);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mainLayout.getVisibility() == View.GONE) {
				mainLayout.setVisibility(View.VISIBLE);
				editActivityLayout.setVisibility(View.GONE);
				searchEngineButton.setVisibility(View.GONE);
				siteIconView.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
				toolButton.setVisibility(View.VISIBLE);
			} else if (mainLayout.getVisibility() == View.VISIBLE) {
				// A tab past its homepage position scrolls back one page with animation, and the
				// address field shows that page's title, or "no title" when it has none.
				if (pageIds[currentPageIndex] > 0) {
					pagers[currentPageIndex].setScrollEnabled(true);
					pagers[currentPageIndex].setInterceptTouchEvent(true);
					pagers[currentPageIndex]
							.scrollToPage(pageIds[currentPageIndex] - 1, true);
					GestureWebView webView = currentWebView();
					if (webView != null) {
						addressEdit
								.setText(webView.getTitle() == null ? resources
										.getString(R.string.no_title)
										: webView.getTitle());
					}
				} else {
					if (inFullScreenMode) {
						statusBarTinter.showTint(nightMode ? R.color.theme_night : ScreenUtils.themeColors[themeIndex]);
						toolbarMain.setVisibility(View.VISIBLE);
						setFullScreen(false);
						inFullScreenMode = false;
					} else {
						showExitDialog();
					}
				}

			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The screen is kept on only while the browser is in front; onResume takes the lock again.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		GestureWebView gestureWebView;
		gestureWebView = currentWebView();
		if (gestureWebView != null) {
			gestureWebView.onResume();
			gestureWebView.onPause();
			gestureWebView.stopLoading();
		}
	}

	// The current page was paused in onPause; it resumes here when the activity comes back from
	// being stopped.
	@Override
	protected void onRestart() {
		super.onRestart();
		if (currentWebView() != null) {
			currentWebView().onResume();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle instanceState) {
		super.onRestoreInstanceState(instanceState);
	}

	// Takes the screen wake lock again if onPause released it.
	@Override
	protected void onResume() {
		super.onResume();
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
