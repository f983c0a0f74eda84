/*
 * Tests the browser's settings screen (OtherSettings), reached through the main menu and then the
 * settings popup. It covers the on/off options, the user-agent chooser, the default-browser
 * helper, check version, data traffic, about and licence, voice input, clear data and reset all.
 * popupButton clicks through both popups and returns the activity started for a result;
 * openSettings keeps that in the static `started` and builds the screen. back() then presses the
 * back button and hands the screen's result to the browser against `started`. So openSettings must
 * come before back, and the browser's side is checked only after back. The other helpers observe
 * effects in the browser: pager swipes, typed loads, new pages' WebSettings and row counts in the
 * collections database.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.baidu.voicerecognition.android.ui.SpeechRecognitionDialog;
import com.garralia.clean.CollectionsDao;
import com.garralia.local.CustomPager;
import com.garralia.local.GestureWebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebViewDatabase;


/** Issue 9, job 1: the settings screen (OtherSettings, request 5) from the settings popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends ServicesTest {
	/**
	 * The full agent string the chooser's iPhone button is expected to store and new pages to
	 * report. The reset test also writes it straight into the preferences.
	 */
	static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25";


	static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Main menu → settings popup → the button `id`; returns what the button started. */
	static ShadowActivity.IntentForResult popupButton(QingBrowser browser, int id) {
		// Each popup is read from the latest popup window, so the clicks must go in this order:
		// main menu, then the setting item in the first popup, then `id` in the second.
		browser.findViewById(R.id.main_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_setting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick();
		return shadowOf(browser).getNextStartedActivityForResult();
	}

	/**
	 * Shared by openSettings and back. back() hands on the result for the most recent openSettings
	 * call.
	 */
	private static ShadowActivity.IntentForResult started;

	/**
	 * Asserts the target class and request code 5 before building the screen with setup() from the
	 * same intent.
	 */
	static OtherSettings openSettings(QingBrowser browser) {
		started = popupButton(browser, R.id.more_setting);
		assertEquals(OtherSettings.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(5, started.requestCode);
		return Robolectric.buildActivity(OtherSettings.class, started.intent).setup().get();
	}

	/** The screen's back button; the browser gets its result as Android would hand it on. */
	static void back(QingBrowser browser, OtherSettings settings) {
		// The back button must finish the screen; receiveResult then uses the original intent, so
		// the browser's result handling sees request 5 with the screen's code and data.
		settings.findViewById(R.id.back_to_main).performClick();
		assertTrue(settings.isFinishing());
		shadowOf(browser).receiveResult(started.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private static ToggleButton toggle(OtherSettings settings, int group, int child) {
		// getChildView is given no view to reuse, so it builds a new row that reflects the current
		// stored state each time.
		ExpandableListAdapter adapter = settings.settingsList.getExpandableListAdapter();
		// The row's switch has the id group*10+child, which SettingToggleListener switches on.
		return adapter.getChildView(group, child, false, null, settings.settingsList).findViewById(group * 10 + child);
	}

	/** Opens a page from the home page's search box, as typed; returns its view. */
	private static GestureWebView type(QingBrowser browser, String text) {
		// Sending IME_ACTION_SEARCH takes the same path as the keyboard's search key. The idle
		// lets the load the browser posts run before the current WebView is read.
		EditText address = browser.findViewById(R.id.home_edit);
		address.setText(text);
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		return browser.currentWebView();
	}

	/** The window popup's "new page" button. */
	private static WebSettings newPage(QingBrowser browser) {
		// xinjian opens buildPagePopup, and build_page creates the page. The settings are read
		// from that new WebView, so they show what the browser applies when it creates a page.
		browser.findViewById(R.id.xinjian).performClick();
		browser.buildPagePopup.getContentView().findViewById(R.id.build_page).performClick();
		ShadowLooper.idleMainLooper();
		return browser.currentWebView().getSettings();
	}

	private static boolean swipeTakenByPager(QingBrowser browser) {
		// Sends the current page's pager a down at x=400 and then a move to x=100 10 ms later on
		// the same line, a 300 px horizontal drag. The pager's answer to the move tells whether it
		// takes the swipe.
		CustomPager pager = browser.pagers[browser.currentPageIndex];
		long t = SystemClock.uptimeMillis();
		pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		return pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
	}

	/** Rows of a table of the app's "collections" database. */
	private static int rows(QingBrowser browser, String table) {
		// The DAO is opened before the query and closed after the cursor. "inputhistory_table"
		// maps to input history and "historytable" to browsing history; any other name, such as
		// "save_task_table", counts the save tasks.
		CollectionsDao dao = new CollectionsDao(browser).open();
		Cursor cursor = table.equals("inputhistory_table") ? dao.queryAllInputHistory()
				: table.equals("historytable") ? dao.queryHistory() : dao.queryAllSaveTasks();
		int count = cursor.getCount();
		cursor.close();
		dao.close();
		return count;
	}

	// Job 1a: every on/off option, flipped from its default, shows in the browser after result 5.
	@Test
	public void onOffOptionsTakeEffectAfterReturn() {
		QingBrowser browser = start();
		// Before any change, the pager takes a horizontal swipe.
		assertTrue("slidable by default", swipeTakenByPager(browser));
		OtherSettings settings = openSettings(browser);
		// Clicks all six rows of group 0 and three of group 1 once each, flipping every option
		// from its default.
		for (int child = 0; child < 6; child++) toggle(settings, 0, child).performClick();
		for (int child = 0; child < 3; child++) toggle(settings, 1, child).performClick();
		// The full-screen flag is applied to the settings window right away, before the screen
		// returns.
		assertTrue("full screen applies to the settings screen at once",
				(settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The row rebuilt after the click reads the stored value, so it shows off.
		assertFalse("the list shows the stored state", toggle(settings, 0, 0).isChecked());
		back(browser, settings);

		// The options reach the browser only after back() delivers result 5; from here on each
		// assertion checks one flipped option.
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse("slidable off", swipeTakenByPager(browser));
		// With input recording off, typing an address adds no input-history row.
		GestureWebView page = type(browser, "www.example.com/a.html");
		assertEquals("save_input_record off", 0, rows(browser, "inputhistory_table"));
		// The shadow WebView does not call its client, so the test reports the start and finish
		// itself. With ad blocking off, nothing is loaded after the finish, and the last URL is
		// still the page.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.example.com/a.html", null);
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.example.com/a.html");
		assertEquals("blockAD off: no ad removal script", "http://www.example.com/a.html", shadowOf(page).getLastLoadedUrl());
		long t = SystemClock.uptimeMillis();
		// A 200 px upward drag within 50 ms; with the toolbar option on, the bar stays visible.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
		assertEquals("visibled_toolbar on: a swipe up keeps the bar", View.VISIBLE, QingBrowser.toolBar.getVisibility());
		// Comparing the latest dialog before and after the prompt shows whether the browser opened
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.example.com",
				(origin, allow, retain) -> { });
		assertSame("located_permit off: no prompt", before, ShadowDialog.getLatestDialog());
		// A new page picks up the page-level options. Wide viewport and form saving are off;
		// password saving is on, flipped from its off default.
		WebSettings fresh = newPage(browser);
		assertFalse("relayout off", fresh.getUseWideViewPort());
		assertFalse("save_formdata off", fresh.getSaveFormData());
		assertTrue("save_password on", fresh.getSavePassword());
	}

	// Job 1b: the user-agent chooser stores the agent; new pages use it; the chooser marks it.
	@Test
	public void chosenUserAgentIsUsedByNewPages() {
		QingBrowser browser = start();
		OtherSettings settings = openSettings(browser);
		settings.findViewById(R.id.set_user_agent).performClick();
		// The chooser popup opens, and picking the iPhone agent stores it and closes the popup.
		assertTrue(settings.popup.isShowing());
		settings.popup.getContentView().findViewById(R.id.ua_iphone).performClick();
		assertFalse(settings.popup.isShowing());
		settings.findViewById(R.id.set_user_agent).performClick();
		Button iphone = settings.popup.getContentView().findViewById(R.id.ua_iphone);
		// When the chooser reopens, the stored agent's button has a 0xFF00BFFF colour background.
		assertEquals(0xFF00BFFF, ((ColorDrawable) iphone.getBackground()).getColor());
		back(browser, settings);
		// After the result reaches the browser, a newly built page reports the chosen agent.
		assertEquals(IPHONE, newPage(browser).getUserAgentString());
	}

	// Job 1c: the default-browser helper, in its three states.
	@Test
	public void defaultBrowserHelperActsOnTheCurrentDefault() {
		QingBrowser browser = start();
		OtherSettings settings = openSettings(browser);
		// The intent the helper resolves to find the current default; the resolve infos below are
		// registered against it.
		Intent blank = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
		// Only this app (Splash) opens about:blank: it is the default; the button gives it up.
		settings.findViewById(R.id.default_app).performClick();
		// The dialog's button text shows which state the helper detected; here it offers to give
		// the default up.
		Button set = settings.alertDialog.findViewById(R.id.default_app_set);
		assertEquals(browser.getString(R.string.other_set_defaultapp_cancle), set.getText().toString());
		// Giving up the default closes the dialog and shows the success toast.
		set.performClick();
		assertFalse(settings.alertDialog.isShowing());
		assertEquals(browser.getString(R.string.other_set_defaultapp_cancle_success), ShadowToast.getTextOfLatestToast());

		// Another browser is the default: the button opens its app details to clear it.
		shadowOf(browser.getPackageManager()).addResolveInfoForIntent(blank, resolver("com.other.browser"));
		// With another package registered for the intent, the helper offers a reset. It opens the
		// application-details screen for that package, as a package: URI.
		settings.findViewById(R.id.default_app).performClick();
		set = settings.alertDialog.findViewById(R.id.default_app_set);
		assertEquals(browser.getString(R.string.other_set_defaultapp_reset), set.getText().toString());
		set.performClick();
		Intent details = shadowOf(settings).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.other.browser", details.getDataString());

		// No default (the system chooser answers): the button opens about:blank to choose one.
		shadowOf(browser.getPackageManager()).removeResolveInfosForIntent(blank, "com.other.browser");
		shadowOf(browser.getPackageManager()).addResolveInfoForIntent(blank, resolver("android"));
		settings.findViewById(R.id.default_app).performClick();
		set = settings.alertDialog.findViewById(R.id.default_app_set);
		assertEquals(browser.getString(R.string.other_set_defaultapp_begin), set.getText().toString());
		set.performClick();
		// Choosing opens about:blank itself, so the system asks which browser to use.
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("about:blank", view.getDataString());
	}

	/**
	 * A minimal resolve info: only a package name and an activity name of the form "<pkg>.Main",
	 * which is enough for the shadow package manager to register it.
	 */
	private static ResolveInfo resolver(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		return info;
	}

	// Job 1d: "check version" shows its message, with no buttons.
	@Test
	public void checkVersionShowsTheMessage() {
		// The version dialog reuses the located_* title and message views and hides both of its
		// buttons.
		OtherSettings settings = openSettings(start());
		settings.findViewById(R.id.check_version).performClick();
		assertTrue(settings.dialog.isShowing());
		assertEquals(settings.getString(R.string.other_set_update_version_title),
				((TextView) settings.dialog.findViewById(R.id.located_title)).getText().toString());
		assertEquals(settings.getString(R.string.other_set_update_version_message),
				((TextView) settings.dialog.findViewById(R.id.located_messege)).getText().toString());
		assertEquals(View.GONE, settings.dialog.findViewById(R.id.located_yes).getVisibility());
		assertEquals(View.GONE, settings.dialog.findViewById(R.id.located_no).getVisibility());
	}

	// Job 1e: the data-traffic button opens its screen (its jobs are the tools issue's).
	@Test
	public void dataTrafficButtonOpensItsScreen() {
		OtherSettings settings = openSettings(start());
		// The screen starts DataTrafficTool without a result request, so getNextStartedActivity
		// finds it.
		settings.findViewById(R.id.other_set_flow_control).performClick();
		assertEquals(DataTrafficTool.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	// Job 1f: about shows the version, then the licence text from assets/license; both close.
	@Test
	public void aboutShowsTheVersionAndTheLicence() throws Exception {
		OtherSettings settings = openSettings(start());
		settings.findViewById(R.id.about_app).performClick();
		// The about screen is built from the intent the settings screen started. Its version line
		// is help_version followed by the package's versionName.
		Protocol about = Robolectric.buildActivity(Protocol.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		assertEquals(settings.getString(R.string.help_version) + version,
				((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_license).performClick();
		AboutLicense licence = Robolectric.buildActivity(AboutLicense.class, shadowOf(about).getNextStartedActivity()).setup().get();
		// The path is relative to the working directory, so the test must run from the module
		// root. The screen shows the file's text with surrounding whitespace trimmed.
		String text = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/license").toPath()), "UTF-8").trim();
		assertEquals(text, ((TextView) licence.findViewById(R.id.license_protection)).getText().toString());
		// Each screen's back button finishes it: first the licence, then the about screen.
		licence.findViewById(R.id.license_backtomain).performClick();
		assertTrue(licence.isFinishing());
		about.findViewById(R.id.protocol_backtomain).performClick();
		assertTrue(about.isFinishing());
	}

	// Job 1g: voice input off and the language; the browser's voice dialog asks in that language.
	@Test
	public void voiceOptionsReachTheBrowser() {
		QingBrowser browser = start();
		OtherSettings settings = openSettings(browser);
		settings.findViewById(R.id.voice_recognition_set).performClick();
		// The voice dialog is the newest dialog. Its toggle starts on; the test turns it off and
		// picks language position 2.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ToggleButton voice = dialog.findViewById(R.id.voice_recognition_toggle);
		assertTrue(voice.isChecked());
		voice.performClick();
		ListView languages = dialog.findViewById(R.id.voice_recognition_language_list);
		languages.performItemClick(null, 2, 0);
		back(browser, settings);
		// After back, the static voiceInput is false, and the browser's voice dialog asks in
		// "en-GB", the language at position 2.
		assertFalse(QingBrowser.voiceInput);
		browser.voiceLauncher.show();
		assertEquals("en-GB", ((SpeechRecognitionDialog) ShadowDialog.getLatestDialog()).getParams().getString("language"));
	}

	/**
	 * Builds the row at each position and clicks its checkbox. A click flips the tick, so a
	 * position already ticked would be unticked.
	 */
	private static void tick(Dialog dialog, int... items) {
		GridView grid = dialog.findViewById(R.id.clear_cache_list);
		for (int item : items) {
			((CheckBox) grid.getAdapter().getView(item, null, grid).findViewById(R.id.clear_cache_cheks)).performClick();
		}
	}

	// Job 1h: clear data clears what is ticked, keeps the rest, and remembers the ticks.
	@Test
	public void clearDataClearsTheTickedItems() throws Exception {
		QingBrowser browser = start();
		// Sets up one of each kind of data. There is a file under webviewCache, a session cookie
		// and a cookie with a far expiry, one row in each history table, and a reset form-data
		// flag.
		File cached = new File(browser.getCacheDir(), "webviewCache/page.html");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie("http://www.example.com", "session=1");
		cookies.setCookie("http://www.example.com", "kept=2; Expires=Fri, 31 Dec 2099 23:59:59 GMT");
		CollectionsDao dao = new CollectionsDao(browser).open();
		dao.insertInputHistory("kotlin");
		dao.insertHistory("20260101", "Page A", "http://www.example.com/a.html");
		dao.insertSaveTask("a.zip", "/sdcard/a.zip", "http://www.example.com/a.zip", "10", "5");
		dao.close();
		ShadowWebViewDatabase forms = Shadow.extract(WebViewDatabase.getInstance(browser));
		forms.resetClearFormData();

		OtherSettings settings = openSettings(browser);
		settings.findViewById(R.id.clear_app_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ticks positions 0 to 2; cancel closes the dialog and clears nothing.
		tick(dialog, 0, 1, 2);
		dialog.findViewById(R.id.clear_cache_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertTrue("cancel clears nothing", cached.exists());

		settings.findViewById(R.id.clear_app_cache).performClick();
		// The dialog is confirmed without new clicks: the ticks from the cancelled dialog were
		// kept. Cache, cookies and form data are cleared, and each table keeps its one row.
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clear_cache_confirm).performClick();
		// The toast is compared as this exact string.
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		assertFalse("cache", cached.exists());
		// getCookie returns null, so both cookies are gone, including the one with a later expiry.
		assertNull("cookies, the kept ones too", cookies.getCookie("http://www.example.com"));
		assertTrue("form data", forms.wasClearFormDataCalled());
		assertEquals(1, rows(browser, "inputhistory_table"));
		assertEquals(1, rows(browser, "historytable"));
		assertEquals(1, rows(browser, "save_task_table"));

		settings.findViewById(R.id.clear_app_cache).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Positions 3 to 5 are the search, browsing and download histories; ticking them empties
		// all three tables.
		tick(dialog, 3, 4, 5);
		dialog.findViewById(R.id.clear_cache_confirm).performClick();
		assertEquals("search history", 0, rows(browser, "inputhistory_table"));
		assertEquals("browsing history", 0, rows(browser, "historytable"));
		assertEquals("download history", 0, rows(browser, "save_task_table"));
	}

	// Job 1i: reset all puts every option back to its default; cancel keeps them.
	@Test
	public void resetAllRestoresTheDefaults() {
		QingBrowser browser = start();
		OtherSettings settings = openSettings(browser);
		SharedPreferences prefs = settings.getSharedPreferences("settings", 0);
		// Changes two toggles, then writes the agent and the voice values straight into the
		// "settings" preferences.
		toggle(settings, 0, 0).performClick();
		toggle(settings, 1, 2).performClick();
		prefs.edit().putString("UA", IPHONE).putBoolean("voice_input", false).putInt("voice_languague", 3).commit();

		settings.findViewById(R.id.reset_all).performClick();
		// The no button closes the dialog and keeps every value, so slidable stays false.
		settings.dialog.findViewById(R.id.located_no).performClick();
		assertFalse(settings.dialog.isShowing());
		assertFalse(prefs.getBoolean("slidable", true));

		settings.findViewById(R.id.reset_all).performClick();
		// The yes button restores the defaults: slidable on, password saving off, an empty agent,
		// voice on and language 0.
		settings.dialog.findViewById(R.id.located_yes).performClick();
		assertFalse(settings.dialog.isShowing());
		assertTrue(prefs.getBoolean("slidable", false));
		assertFalse(prefs.getBoolean("save_password", true));
		assertEquals("", prefs.getString("UA", null));
		assertTrue(prefs.getBoolean("voice_input", false));
		assertEquals(0, prefs.getInt("voice_languague", -1));
		// Rows rebuilt from the preferences show the restored defaults.
		assertTrue("the list shows the defaults", toggle(settings, 0, 0).isChecked());
		assertFalse(toggle(settings, 1, 2).isChecked());
	}
}
