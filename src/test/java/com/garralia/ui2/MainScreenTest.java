/*
 * Robolectric tests for the browser's main screen: the address bar and its input history, moving
 * between pages, the windows popup, the main menu and the settings popup. Each test launches the
 * activity with a launcher or VIEW intent, then drives views, key events and activity results and
 * idles the main looper after each step. State is checked through the browser's own fields
 * (pagerAdapters, pageIds, pageCount, currentPageIndex, the popups and the static toolBar and mode
 * flags), through SharedPreferences files and through the CollectionsDao input-history table.
 * ShadowFocusWebView is installed for every test, and tapLink uses the WebView shadow to fake link
 * taps by calling the page's WebViewClient directly. Some checks read static fields of
 * QingBrowser, so a test's result depends on what those hold when it runs.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.local.GestureWebView;
import com.garralia.host.ShadowFocusWebView;
import com.garralia.nativ.SlideGridView;
import com.garralia.theme.ScreenUtils;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** Issue 3, jobs 1-7: the main screen's address bar, pages, windows, main menu and settings popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFocusWebView.class)
public class MainScreenTest extends ServicesTest {

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Another app hands the URL in with a VIEW intent. */
	private static QingBrowser open(String url) {
		// A VIEW intent carries the URL as its data, the way another app hands over a link.
		return AppStartTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static String shownUrl(QingBrowser browser) {
		ShadowLooper.idleMainLooper();
		return shadowOf(browser.currentWebView()).getLastLoadedUrl();
	}

	private static int pages(QingBrowser browser) {
		// Counts the pages of the current window only; other windows are not included.
		return browser.pagerAdapters[browser.currentPageIndex].getCount();
	}

	private static void click(QingBrowser browser, int id) {
		browser.findViewById(id).performClick();
		// Idles after the click so that whatever the click posted has run before the caller checks
		// anything.
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Touches the address bar, types the text and presses the keyboard's search key. */
	private static void type(QingBrowser browser, String text) {
		// The address bar; touching it enters edit mode, and the editor action runs the same
		// search as the search button.
		EditText address = browser.findViewById(R.id.e1);
		touch(address);
		address.setText(text);
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
	}

	private static List<String> inputHistory(QingBrowser browser) {
		CollectionsDao dao = new CollectionsDao(browser).open();
		Cursor cursor = dao.queryAllInputHistory();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) rows.add(cursor.getString(cursor.getColumnIndex("webtitle")));
		cursor.close();
		dao.close();
		return rows;
	}

	private static List<Object> listed(ListView list) {
		List<Object> items = new ArrayList<>();
		// Reads the items through the adapter, so it reflects the current filter rather than the
		// table.
		for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
		return items;
	}

	private static int backgroundId(View view) {
		// The resource id the background drawable was inflated from, which lets a test compare
		// backgrounds by drawable resource.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** A link tapped in the page, as the WebView reports it. */
	private static void tapLink(QingBrowser browser, String url) {
		GestureWebView page = browser.currentWebView();
		// The anchor hit-test result is set before the client is called, so code that reads the
		// hit-test result while deciding on the URL sees a tapped link.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		ShadowLooper.idleMainLooper();
	}

	/** The windows button: the thumbnails are made in the background, at most 10 s. */
	private static SlideGridView showWindows(QingBrowser browser) throws InterruptedException {
		// The popup is shown with its old adapter first and gets a new one once the thumbnails
		// exist, so a changed adapter reference marks completion.
		ListAdapter before = browser.pageGrid.getAdapter();
		click(browser, R.id.xinjian);
		// Up to 100 waits of 100 ms; the looper is idled each time so the result posted from the
		// background thread can arrive.
		for (int i = 0; i < 100 && browser.pageGrid.getAdapter() == before; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(browser.buildPagePopup.isShowing());
		// One thumbnail per window once the new adapter is in place.
		assertEquals(browser.pageCount, browser.pageGrid.getAdapter().getCount());
		return browser.pageGrid;
	}

	private static void windowsButton(QingBrowser browser, int id) {
		browser.buildPagePopup.getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void confirm(boolean yes) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirm dialogs use located_yes and located_no; after idling, either button must close
		// the dialog.
		dialog.findViewById(yes ? R.id.located_yes : R.id.located_no).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private static View settings(QingBrowser browser) {
		// The settings popup is reached only through the main menu, which must be showing first.
		click(browser, R.id.main_menu);
		assertTrue(browser.mainMenuPopup.isShowing());
		browser.mainMenuPopup.getContentView().findViewById(R.id.menu_setting).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(browser.settingPopup.isShowing());
		return browser.settingPopup.getContentView();
	}

	/** Clicks a button of the settings popup (the font buttons rebuild the popup). */
	private static View setting(QingBrowser browser, int id) {
		browser.settingPopup.getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Callers must use the returned view: after a font button the popup holds a new content
		// view and views taken earlier may be stale.
		return browser.settingPopup.getContentView();
	}

	// Job 1: a VIEW intent for a web address goes to Splash, which hands it on as systemuri.
	@Test
	public void viewIntentOpensTheUrlInAPage() {
		// Asks the package manager which activity handles an https VIEW intent; the manifest must
		// route it to Splash.
		ResolveInfo handler = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")), 0);
		assertEquals(Splash.class.getName(), handler.activityInfo.name);

		QingBrowser browser = open("https://example.org/a.html");
		// Splash passes the URL to the browser in the "systemuri" extra.
		assertEquals("https://example.org/a.html", browser.getIntent().getStringExtra("systemuri"));
		assertEquals("https://example.org/a.html", shownUrl(browser));
		assertEquals("a new page after the home page", 2, pages(browser));
		// Page index 1 of window 0: page 0 stays the home page and the URL opens right after it.
		assertEquals(1, browser.pageIds[0]);
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());
	}

	// Job 2: an address loads in the current page; other words are searched and remembered.
	@Test
	public void addressBarLoadsAddressesAndSearchesWords() {
		QingBrowser browser = open("https://example.org/");
		EditText address = browser.findViewById(R.id.e1);
		touch(address);
		// Touching the bar shows the edit panel, with the current page's URL as the starting text.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.edit_activity).getVisibility());
		assertEquals("https://example.org/", address.getText().toString());

		type(browser, "www.example.com/news");
		assertEquals("http://www.example.com/news", shownUrl(browser));
		// An address typed on a web page replaces that page, so the count stays at 2.
		assertEquals("loads in the current page", 2, pages(browser));
		assertEquals(View.GONE, browser.findViewById(R.id.edit_activity).getVisibility());

		touch(address);
		address.setText("robolectric");
		click(browser, R.id.search_button);
		assertEquals("https://m.baidu.com/s?word=robolectric", shownUrl(browser));
		// Both the address and the search words are saved, in the order typed.
		assertEquals(Arrays.asList("www.example.com/news", "robolectric"), inputHistory(browser));
	}

	// Rule: what the address bar and the bookmark/history results treat as an address, and what is searched.
	@Test
	public void addressLikeTextOpensAndOtherTextIsSearched() {
		QingBrowser browser = open("https://example.org/");
		String[][] typed = {
				{ "https://example.org/a?b=1", "https://example.org/a?b=1" },
				{ "news.cn", "http://news.cn" },
				{ "shop.example.com/x", "http://shop.example.com/x" },
				{ "example.org", "https://m.baidu.com/s?word=example.org" },
				{ "fish & chips #1", "https://m.baidu.com/s?word=fish%20%26%20chips%20%231" } };
		for (String[] c : typed) {
			// Each typed case runs the whole type() path, so all five of these are saved to the
			// history.
			type(browser, c[0]);
			assertEquals(c[0], c[1], shownUrl(browser));
		}
		String[][] picked = {
				{ "https://example.org/bookmark", "https://example.org/bookmark" },
				{ "news.cn/a", "http://news.cn/a" },
				{ "example.org", "https://m.baidu.com/s?word=example.org" },
				{ "c++", "https://m.baidu.com/s?word=c%2B%2B" } };
		for (String[] c : picked) {
			// Request code 2 with result code 2 is a pick from bookmarks or history; the "Web"
			// text passes through the same address-or-search rule as typed text.
			browser.onActivityResult(2, 2, new Intent().putExtra("Web", c[0]));
			assertEquals(c[0], c[1], shownUrl(browser));
		}

		browser.getSharedPreferences("settings", 0).edit().putBoolean("save_input_record", false).commit();
		type(browser, "private words");
		assertEquals("https://m.baidu.com/s?word=private%20words", shownUrl(browser));
		// Five rows are the five typed cases above: picked entries are not saved, and the last
		// search with the flag off adds none.
		assertEquals("nothing saved with save_input_record off", 5, inputHistory(browser).size());
	}

	// Rule: with an empty box the search button reads cancel and only leaves edit mode; BACK leaves it too.
	@Test
	public void cancelAndBackLeaveEditModeWithoutSearching() {
		QingBrowser browser = open("https://example.org/");
		EditText address = browser.findViewById(R.id.e1);
		Button search = browser.findViewById(R.id.search_button);
		View editing = browser.findViewById(R.id.edit_activity);
		touch(address);
		address.setText("words");
		// The button's label follows the text: search while the box has text, cancel once it is
		// empty.
		assertEquals(browser.getString(R.string.search), search.getText().toString());
		address.setText("");
		assertEquals(browser.getString(R.string.cancle), search.getText().toString());
		// With an empty box the button only leaves edit mode, bringing the normal bar back.
		click(browser, R.id.search_button);
		assertEquals(View.GONE, editing.getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.mylayout).getVisibility());

		touch(address);
		assertEquals(View.VISIBLE, editing.getVisibility());
		// BACK in edit mode only closes the edit panel; it does not go back a page.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, editing.getVisibility());
		assertEquals("still on the page", 1, browser.pageIds[0]);
		assertEquals("https://example.org/", shownUrl(browser));
		// Leaving edit mode without searching writes no history.
		assertTrue(inputHistory(browser).isEmpty());
	}

	// Job 2: the input history is filtered while typing, loses one row with its x, and is cleared after a confirm.
	@Test
	public void inputHistoryIsFilteredDeletedAndCleared() {
		QingBrowser browser = open("https://example.org/");
		type(browser, "kotlin");
		type(browser, "java");
		type(browser, "javascript");
		EditText address = browser.findViewById(R.id.e1);
		touch(address);
		// Clearing the box shows the full history; the extra idle lets the list lay out before its
		// height is checked.
		address.setText("");
		ShadowLooper.idleMainLooper();
		ListView list = browser.findViewById(R.id.edit_list);
		assertTrue("the list keeps its room above the clear button", list.getHeight() > 0);
		assertEquals("no keyboard, no helper keys", View.GONE, browser.findViewById(R.id.edit_dictionary).getVisibility());
		assertEquals(Arrays.asList("kotlin", "java", "javascript"), listed(list));
		address.setText("jav");
		// "jav" keeps the two rows that match and drops "kotlin".
		assertEquals(Arrays.asList("java", "javascript"), listed(list));
		// Row 1 of the filtered list is "javascript"; clicking it fills the box with its text.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("javascript", address.getText().toString());

		address.setText("");
		// The x on row 0 deletes "kotlin" from both the table and the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.clean_the_inputitem).performClick();
		assertEquals(Arrays.asList("java", "javascript"), inputHistory(browser));
		assertEquals(Arrays.asList("java", "javascript"), listed(list));

		click(browser, R.id.clear_inputhistory);
		// Cancelling keeps both remaining rows; only a yes confirm clears the table and empties
		// the list.
		confirm(false);
		assertEquals(2, inputHistory(browser).size());
		click(browser, R.id.clear_inputhistory);
		confirm(true);
		assertTrue(inputHistory(browser).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	// Job 2: the helper keys insert their text at the caret, and < > move the caret (wrapping).
	@Test
	public void helperKeysInsertTextAndMoveTheCaret() {
		QingBrowser browser = open("https://example.org/");
		EditText address = browser.findViewById(R.id.e1);
		touch(address);
		address.setText("");
		click(browser, R.id.www);
		address.getText().append("qq");
		// Puts the caret at the end so that ".com" is inserted after "qq".
		address.setSelection(address.length());
		click(browser, R.id.com);
		assertEquals("www.qq.com", address.getText().toString());
		click(browser, R.id.edit_last);
		// One step left from the end puts the caret at length - 1.
		assertEquals(address.length() - 1, address.getSelectionStart());
		click(browser, R.id.edit_next);
		click(browser, R.id.edit_next);
		assertEquals("past the end the caret wraps to the start", 0, address.getSelectionStart());
		// From 0, one step left wraps the caret to the end, at length.
		click(browser, R.id.edit_last);
		assertEquals("before the start it wraps to the end", address.length(), address.getSelectionStart());
		click(browser, R.id.divider);
		click(browser, R.id.edit_point);
		click(browser, R.id.cn);
		// With the caret at the end, "/", "." and ".cn" are appended, unlike the home page test
		// where the caret was at 0.
		assertEquals("www.qq.com/..cn", address.getText().toString());
	}

	// Job 3: the chosen engine is stored, shown on every home page and used by later searches.
	@Test
	public void chosenSearchEngineIsStoredShownAndUsed() throws Exception {
		QingBrowser browser = open("https://example.org/");
		showWindows(browser);
		// A second window is opened so the test can check that the engine choice reaches every
		// home page, not only the one that changed it.
		windowsButton(browser, R.id.build_page);
		assertEquals(2, browser.pageCount);

		browser.tabViews[1].getView().findViewById(R.id.home_search_engine).performClick();
		assertTrue(browser.enginePopup.isShowing());
		GridView engines = browser.enginePopup.getContentView().findViewById(R.id.search_engine_list);
		// The engine popup offers 10 engines; picking position 5 closes it and stores 5 under
		// "engine".
		assertEquals(10, engines.getAdapter().getCount());
		engines.performItemClick(engines.getAdapter().getView(5, null, engines), 5, 0);
		assertFalse(browser.enginePopup.isShowing());
		assertEquals(5, browser.getSharedPreferences("engine", 0).getInt("engine", 0));
		// The address bar's engine button and the engine button on both windows' home pages all
		// switch to that engine's drawable.
		assertEquals(R.drawable.biying_bg, backgroundId(browser.findViewById(R.id.search_engine)));
		for (int i = 0; i < 2; i++)
			assertEquals(R.drawable.biying_bg, backgroundId(browser.tabViews[i].getView().findViewById(R.id.home_search_engine)));

		SlideGridView grid = showWindows(browser);
		// Thumbnail 0 switches back to the first window, whose address-bar search must use the new
		// engine too.
		grid.getAdapter().getView(0, null, grid).performClick();
		type(browser, "robolectric");
		assertEquals("http://cn.bing.com/search?q=robolectric", shownUrl(browser));

		browser.finish();
		// A new launch reads the stored engine, so both the icons and the search URL survive a
		// restart.
		QingBrowser again = open("https://example.org/");
		assertEquals("kept across a restart", R.drawable.biying_bg, backgroundId(again.findViewById(R.id.search_engine)));
		assertEquals(R.drawable.biying_bg, backgroundId(again.tabViews[0].getView().findViewById(R.id.home_search_engine)));
		type(again, "android");
		assertEquals("http://cn.bing.com/search?q=android", shownUrl(again));
	}

	// Job 4: links open as new pages; back, forward, home, reload and BACK move between them.
	@Test
	public void linksOpenPagesThatTheBarsMoveBetween() {
		QingBrowser browser = open("https://example.org/a");
		GestureWebView first = browser.currentWebView();
		tapLink(browser, "https://example.org/b");
		assertEquals("https://example.org/b", shownUrl(browser));
		// Three pages: the home page, a and b, with b current at index 2.
		assertEquals(3, pages(browser));
		assertEquals(2, browser.pageIds[0]);
		GestureWebView second = browser.currentWebView();
		// Leaving a page pauses its WebView.
		assertTrue(shadowOf(first).wasOnPauseCalled());

		click(browser, R.id.web_back);
		assertEquals(1, browser.pageIds[0]);
		// Going back shows the same WebView instance, so pages are kept rather than reloaded.
		assertSame(first, browser.currentWebView());
		assertEquals("the address bar shows the page", first.getTitle(), ((EditText) browser.findViewById(R.id.e1)).getText().toString());
		// Alpha 1 marks forward as usable, and 0.5 marks it dimmed.
		assertEquals(1f, browser.findViewById(R.id.web_forward).getAlpha(), 0);
		click(browser, R.id.web_forward);
		assertSame(second, browser.currentWebView());
		assertEquals("forward is dimmed on the last page", 0.5f, browser.findViewById(R.id.web_forward).getAlpha(), 0);

		click(browser, R.id.reload_web);
		// Reload acts on the current page only, once per click.
		assertEquals(1, shadowOf(second).getReloadInvocations());

		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertSame(first, browser.currentWebView());
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());

		click(browser, R.id.return_homepage);
		// The home button goes to page 0, where back is dimmed because there is nothing before it.
		assertEquals(0, browser.pageIds[0]);
		assertEquals("the home page has no top bar", View.GONE, QingBrowser.toolBar.getVisibility());
		assertEquals(0.5f, browser.findViewById(R.id.web_back).getAlpha(), 0);
	}

	// Job 4: while a page loads, forward stops it instead of moving on.
	@Test
	public void forwardStopsAPageWhileItLoads() {
		QingBrowser browser = open("https://example.org/a");
		tapLink(browser, "https://example.org/b");
		click(browser, R.id.web_back);
		GestureWebView page = browser.currentWebView();
		// Starting a load puts the loading text into the address bar.
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/a", null);
		EditText address = browser.findViewById(R.id.e1);
		assertEquals(browser.getString(R.string.page_loading), address.getText().toString());
		click(browser, R.id.web_forward);
		// While a load runs, forward stops it and the page index stays at 1.
		assertEquals("stopped, not moved", 1, browser.pageIds[0]);
		assertTrue(shadowOf(page).wasOnPauseCalled());

		// Once the page has finished, forward moves on to page 2 again.
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/a");
		click(browser, R.id.web_forward);
		assertEquals(2, browser.pageIds[0]);
	}

	// Job 5: new window, switch by thumbnail, close by swiping a thumbnail away, close others, close all.
	@Test
	public void windowsAreOpenedSwitchedAndClosed() throws Exception {
		QingBrowser browser = open("https://example.org/a");
		Button count = browser.findViewById(R.id.xinjian);
		showWindows(browser);
		windowsButton(browser, R.id.build_page);
		assertFalse(browser.buildPagePopup.isShowing());
		// The windows button shows the window count as its label.
		assertEquals("2", count.getText().toString());
		assertEquals(1, browser.currentPageIndex);
		// A new window becomes current and opens on its home page.
		assertEquals("a new window shows its home page", 0, browser.pageIds[1]);

		SlideGridView grid = showWindows(browser);
		// Tapping a thumbnail switches windows; only the chosen window's pager is visible.
		grid.getAdapter().getView(0, null, grid).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, browser.currentPageIndex);
		assertEquals(View.VISIBLE, browser.pagers[0].getVisibility());
		assertEquals(View.GONE, browser.pagers[1].getVisibility());
		assertEquals("https://example.org/a", shownUrl(browser));

		showWindows(browser);
		windowsButton(browser, R.id.build_page);
		showWindows(browser);
		windowsButton(browser, R.id.build_page);
		assertEquals("4", count.getText().toString());
		grid = showWindows(browser);
		// Swiping thumbnail 1 away closes that window: four windows become three, and the label
		// follows.
		swipeAway(grid, 1);
		assertEquals(3, browser.pageCount);
		assertEquals("3", count.getText().toString());

		// After the swipe, position 1 is the window that was at index 2; a link opened there moves
		// it to page 1.
		grid.getAdapter().getView(1, null, grid).performClick();
		tapLink(browser, "https://example.org/b");
		assertEquals(1, browser.pageIds[1]);
		showWindows(browser);
		// The current window's pager is kept so the test can check that the same object moves to
		// index 0.
		Object current = browser.pagers[1];
		windowsButton(browser, R.id.remove_other_windows);
		confirm(true);
		assertEquals(1, browser.pageCount);
		// Closing the others keeps the current window, moved to index 0, with one pager left in
		// the frame.
		assertSame("the current window stays", current, browser.pagers[0]);
		assertEquals(1, browser.webFrame.getChildCount());
		assertEquals("1", count.getText().toString());
		// The popup shows the thumbnails it has until the new ones are made: the kept window's draws.
		browser.findViewById(R.id.xinjian).performClick();
		View kept = browser.pageGrid.getAdapter().getView(0, null, browser.pageGrid);
		kept.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		kept.layout(0, 0, kept.getMeasuredWidth(), kept.getMeasuredHeight());
		// Measures, lays out and draws the stale thumbnail into a 480x800 bitmap; drawing must not
		// throw for the test to go on.
		kept.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		showWindows(browser);
		windowsButton(browser, R.id.build_page);
		// A window opened afterwards starts on its home page.
		assertEquals("a new window after close others shows its home page", 0, browser.pageIds[1]);

		showWindows(browser);
		windowsButton(browser, R.id.remove_all_windows);
		confirm(true);
		assertEquals(1, browser.pageCount);
		assertEquals("1", count.getText().toString());
		assertEquals("a fresh window on its home page", 0, browser.pageIds[0]);
		// Closing all windows leaves one new window on its home page, holding a single page, and
		// its pager is the frame's only child.
		assertEquals(1, pages(browser));
		assertEquals(1, browser.webFrame.getChildCount());
		assertSame(browser.pagers[0], browser.webFrame.getChildAt(0));
	}

	/** Drags a thumbnail down past the slide distance and lets it go. */
	private static void swipeAway(SlideGridView grid, int position) {
		// Idles first so the grid has laid out its children before one is looked up by position.
		ShadowLooper.idleMainLooper();
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull("the thumbnail is laid out", item);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Moves of 30, 150 and 300 px below the start, 20 ms apart after the down event, then the
		// finger lifts at +300 px at 100 ms.
		float[] ys = { y, y + 30, y + 150, y + 300 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, x, ys[i], 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y + 300, 0));
		// 500 ms of looper time lets the removal posted after the release run.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	// Rule: the screen is kept on while the browser is in front, and not once another app is.
	@Test
	public void screenStaysOnOnlyWhileTheBrowserIsInFront() {
		QingBrowser browser = open("https://example.org/a");
		// The wake lock is held while resumed, released in onPause and taken again in onResume.
		assertTrue(browser.wakeLock.isHeld());
		new Instrumentation().callActivityOnPause(browser);
		assertFalse(browser.wakeLock.isHeld());
		new Instrumentation().callActivityOnResume(browser);
		assertTrue(browser.wakeLock.isHeld());
	}

	// Rule: at most 15 windows; the 16th is refused with a tip.
	@Test
	public void noMoreThanFifteenWindows() throws Exception {
		QingBrowser browser = start();
		// The launch gives one window; 14 more bring the count to 15.
		for (int i = 1; i < 15; i++) {
			showWindows(browser);
			windowsButton(browser, R.id.build_page);
		}
		assertEquals(15, browser.pageCount);
		showWindows(browser);
		// The 16th request leaves the count at 15, shows the page_limit toast and leaves the popup
		// open.
		windowsButton(browser, R.id.build_page);
		assertEquals(15, browser.pageCount);
		assertEquals(browser.getString(R.string.page_limit), ShadowToast.getTextOfLatestToast());
		assertTrue("the popup stays open", browser.buildPagePopup.isShowing());

		// Clearing earlier toasts makes the next check prove the new-window result gave its own
		// toast.
		ShadowToast.reset();
		// Result code 3 opens the pick in a new window, so it hits the same limit.
		browser.onActivityResult(2, 3, new Intent().putExtra("Web", "https://example.org/"));
		assertEquals(15, browser.pageCount);
		assertEquals(browser.getString(R.string.page_limit), ShadowToast.getTextOfLatestToast());
	}

	// Rule: swiping the current window away shows the one before it; the last window cannot be swiped away.
	@Test
	public void swipingTheCurrentWindowShowsThePreviousOneAndTheLastStays() throws Exception {
		QingBrowser browser = open("https://example.org/a");
		showWindows(browser);
		windowsButton(browser, R.id.build_page);
		// Window 1 is current when it is swiped away, so window 0 becomes current and visible,
		// with its page and top bar shown.
		swipeAway(showWindows(browser), 1);
		assertEquals(1, browser.pageCount);
		assertEquals(0, browser.currentPageIndex);
		assertEquals(View.VISIBLE, browser.pagers[0].getVisibility());
		assertEquals("https://example.org/a", shownUrl(browser));
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());

		// With one window left, swiping it away changes nothing: the count, the label and the
		// frame all stay at 1.
		swipeAway(showWindows(browser), 0);
		assertEquals(1, browser.pageCount);
		assertEquals("1", ((Button) browser.findViewById(R.id.xinjian)).getText().toString());
		assertEquals(1, browser.webFrame.getChildCount());
	}

	// Job 6: the main menu (button and MENU key): full screen, night mode, bookmarks and history, exit.
	@Test
	public void mainMenuTogglesFullScreenAndNightAndOpensBookmarks() {
		QingBrowser browser = open("https://example.org/a");
		// The menu's content view is taken once and reused, as the popup keeps the same view each
		// time it opens.
		View menu = browser.mainMenuPopup.getContentView();
		click(browser, R.id.main_menu);
		assertTrue(browser.mainMenuPopup.isShowing());
		menu.findViewById(R.id.menu_quanping).performClick();
		assertFalse(browser.mainMenuPopup.isShowing());
		assertTrue(QingBrowser.inFullScreenMode);
		assertEquals(View.GONE, browser.findViewById(R.id.toolbar_main).getVisibility());
		assertEquals(View.GONE, QingBrowser.toolBar.getVisibility());
		// Full screen hides both bars and sets FLAG_FULLSCREEN on the window.
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// The MENU key opens the same popup, and a second click on the full-screen item turns full
		// screen off.
		browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(browser.mainMenuPopup.isShowing());
		menu.findViewById(R.id.menu_quanping).performClick();
		assertFalse(QingBrowser.inFullScreenMode);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar_main).getVisibility());
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());

		click(browser, R.id.main_menu);
		GestureWebView page = browser.currentWebView();
		menu.findViewById(R.id.menu_night_mode).performClick();
		assertTrue(QingBrowser.nightMode);
		assertTrue(browser.getSharedPreferences("is_night", 0).getBoolean("is_night", false));
		// Night mode stores its flag, sets window brightness to 50/255, reloads the current page
		// and switches the top bar to the night drawable.
		assertEquals(50 / 255f, browser.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertEquals(R.drawable.toolbar_night, backgroundId(QingBrowser.toolBar));
		click(browser, R.id.main_menu);
		menu.findViewById(R.id.menu_night_mode).performClick();
		assertFalse(QingBrowser.nightMode);
		assertFalse(browser.getSharedPreferences("is_night", 0).getBoolean("is_night", true));

		click(browser, R.id.main_menu);
		menu.findViewById(R.id.menu_bookmark_with_viewrecord).performClick();
		ShadowActivity.IntentForResult mix = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(MixPager.class.getName(), mix.intent.getComponent().getClassName());
		// The bookmarks and history item starts MixPager for a result with request code 2.
		assertEquals(2, mix.requestCode);
		shadowOf(browser).receiveResult(mix.intent, 2, new Intent().putExtra("Web", "https://example.org/bookmark"));
		// Result code 2 loads the pick in the current window, and result code 3 opens it in a new
		// window that becomes current.
		assertEquals("result 2 opens in this window", "https://example.org/bookmark", shownUrl(browser));
		assertEquals(1, browser.pageCount);
		shadowOf(browser).receiveResult(mix.intent, 3, new Intent().putExtra("Web", "https://example.org/history"));
		assertEquals("result 3 opens a new window", 2, browser.pageCount);
		assertEquals(1, browser.currentPageIndex);
		assertEquals("https://example.org/history", shownUrl(browser));

		click(browser, R.id.main_menu);
		SecurityManager before = System.getSecurityManager();
		// A security manager that refuses exits turns System.exit into a SecurityException
		// carrying the status; the empty checkPermission lets every other check pass, including
		// restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			menu.findViewById(R.id.menu_exit).performClick();
			throw new AssertionError("exit ends the process");
		} catch (SecurityException exit) {
			// The exit item calls System.exit with status 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally so that later tests run without the throwing manager.
			System.setSecurityManager(before);
		}
		// The activity is finishing, set by the exit path before its System.exit call.
		assertTrue(browser.isFinishing());
	}

	// Rule: BACK goes back to the home page, then leaves full screen, and only then asks to exit.
	@Test
	public void backGoesHomeThenLeavesFullScreenThenAsksToExit() {
		QingBrowser browser = open("https://example.org/a");
		click(browser, R.id.main_menu);
		browser.mainMenuPopup.getContentView().findViewById(R.id.menu_quanping).performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// First BACK, from web page 1: goes to the home page and stays in full screen.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, browser.pageIds[0]);
		assertTrue(QingBrowser.inFullScreenMode);
		// Second BACK, already on the home page: only leaves full screen and clears
		// FLAG_FULLSCREEN.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(QingBrowser.inFullScreenMode);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar_main).getVisibility());
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
		assertFalse(browser.isFinishing());
		// Third BACK shows the browser's own exit dialog instead of finishing.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertSame(browser.exitDialog, ShadowDialog.getLatestDialog());
	}

	// Job 7: the settings popup: brightness, follow-system, font size, images, and the screens it opens.
	@Test
	public void settingsPopupAppliesAndStoresItsChoices() {
		QingBrowser browser = open("https://example.org/a");
		// Sets the system brightness to 120 so that follow-system has a known value to copy.
		Settings.System.putInt(browser.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		View popup = settings(browser);
		SeekBar brightness = popup.findViewById(R.id.screenbrightness);
		CheckBox followSystem = popup.findViewById(R.id.with_system);
		// Progress 10 is raised to the minimum of 30 when the drag ends: brightness becomes
		// 30/255, 30 is stored, and follow-system is unchecked.
		brightness.setProgress(10);
		// The listener is called directly, as a finger lifting off the bar would call it.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertEquals("at least 30", 30 / 255f, browser.getWindow().getAttributes().screenBrightness, 0.001);
		assertFalse(followSystem.isChecked());
		assertEquals(30, browser.getSharedPreferences("save_brightness", 0).getInt("seekbar_progress", 0));
		followSystem.performClick();
		// Follow-system copies the system value of 120 into both the bar and the window, and
		// stores the choice.
		assertEquals(120, brightness.getProgress());
		assertEquals(120 / 255f, browser.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(browser.getSharedPreferences("save_brightness", 0).getBoolean("default_brightness", false));

		GestureWebView page = browser.currentWebView();
		setting(browser, R.id.fontsize_large);
		// From step 3, large goes to step 4, which is a text zoom of 150.
		assertEquals(4, browser.getSharedPreferences("save_brightness", 0).getInt("fontsize", 0));
		assertEquals(150, page.getSettings().getTextZoom());
		tapLink(browser, "https://example.org/b");
		// Pages opened later take their text zoom from the stored step.
		assertEquals("a new page takes the size too", 150, browser.currentWebView().getSettings().getTextZoom());
		setting(browser, R.id.fontsize_normal);
		assertEquals(3, browser.getSharedPreferences("save_brightness", 0).getInt("fontsize", 0));

		setting(browser, R.id.block_picture);
		assertTrue(QingBrowser.blockImages);
		assertTrue(browser.getSharedPreferences("nshowImage", 0).getBoolean("nshowImage", false));
		// With blocking on and no Wi-Fi reported, a new page blocks network images.
		assertTrue("blocked on mobile data", browser.currentWebView().getSettings().getBlockNetworkImage());
		ConnectivityManager network = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active, connected Wi-Fi network, so the next page is opened on Wi-Fi.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tapLink(browser, "https://example.org/c");
		assertFalse("not on Wi-Fi", browser.currentWebView().getSettings().getBlockNetworkImage());
		// Turning blocking off clears both the static flag and the stored preference.
		setting(browser, R.id.block_picture);
		assertFalse(QingBrowser.blockImages);
		assertFalse(browser.getSharedPreferences("nshowImage", 0).getBoolean("nshowImage", true));

		setting(browser, R.id.change_orientation);
		// Changing orientation asks for landscape and stores it; the popup is opened again for the
		// second change, which goes back to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
		assertTrue(browser.getSharedPreferences("landscape", 0).getBoolean("landscape", false));
		settings(browser);
		setting(browser, R.id.change_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());

		settings(browser);
		// The download item starts DownLoadManager without asking for a result.
		setting(browser, R.id.download_manage);
		assertEquals(DownLoadManager.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
		settings(browser);
		setting(browser, R.id.more_setting);
		ShadowActivity.IntentForResult more = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(OtherSettings.class.getName(), more.intent.getComponent().getClassName());
		// More settings is started with request code 5 and the custom theme with request code 4;
		// after either one the popup is closed.
		assertEquals(5, more.requestCode);
		settings(browser);
		setting(browser, R.id.view_custom);
		ShadowActivity.IntentForResult theme = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(CustomTheme.class.getName(), theme.intent.getComponent().getClassName());
		assertEquals(4, theme.requestCode);
		assertFalse(browser.settingPopup.isShowing());

		// Stores theme 3 before the result arrives, so that handling request code 4 reads it and
		// recolours the top bar.
		browser.getSharedPreferences("theme", 0).edit().putInt("theme", 3).commit();
		shadowOf(browser).receiveResult(theme.intent, 4, null);
		assertEquals("a theme chosen there recolours the bar", ScreenUtils.themeBackgrounds[3], backgroundId(QingBrowser.toolBar));
		browser.getSharedPreferences("settings", 0).edit().putBoolean("fullscreen", true).commit();
		// Handling request code 5 reads the settings again, so the stored full-screen flag takes
		// effect.
		shadowOf(browser).receiveResult(more.intent, 5, null);
		assertTrue("settings changed there are read back", (browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	// Rule: the font size steps stay within 1..5, and each step is the page's text size.
	@Test
	public void fontSizeStaysWithinOneToFive() {
		QingBrowser browser = open("https://example.org/a");
		GestureWebView page = browser.currentWebView();
		settings(browser);
		// Starting from step 3, large goes to 4 (150) and then 5 (200), and a third press stays at
		// 5 (200).
		int[] larger = { 150, 200, 200 };
		for (int zoom : larger) {
			setting(browser, R.id.fontsize_large);
			assertEquals(zoom, page.getSettings().getTextZoom());
		}
		assertEquals(5, browser.getSharedPreferences("save_brightness", 0).getInt("fontsize", 0));
		// From 5, small goes to 4 (150), 3 (100), 2 (75) and 1 (50), and a fifth press stays at 1
		// (50).
		int[] smaller = { 150, 100, 75, 50, 50 };
		for (int zoom : smaller) {
			setting(browser, R.id.fontsize_small);
			assertEquals(zoom, page.getSettings().getTextZoom());
		}
		assertEquals(1, browser.getSharedPreferences("save_brightness", 0).getInt("fontsize", 0));
	}
}
