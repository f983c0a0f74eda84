package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.local.NavLinks;
import com.garralia.news.NewsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Issue 6: the home page (page 0 of a window) that the app builds at its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest extends ServicesTest {

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The URL the page shown in the window was asked to load. */
	private static String shownUrl(QingBrowser browser) {
		ShadowLooper.idleMainLooper();
		return shadowOf(browser.currentWebView()).getLastLoadedUrl();
	}

	/** The bottom bar's home button: back to page 0 of the window. */
	private static void home(QingBrowser browser) {
		browser.findViewById(R.id.return_homepage).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** From the home page: touches the search box, types the text and presses the keyboard's search key. */
	private static void searchFromKeyboard(QingBrowser browser, String text) {
		home(browser);
		EditText box = browser.findViewById(R.id.home_edit);
		touch(box);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** From the home page: touches the search box, types the text and presses the search button. */
	private static void searchWithButton(QingBrowser browser, String text) {
		home(browser);
		EditText box = browser.findViewById(R.id.home_edit);
		touch(box);
		box.setText(text);
		browser.findViewById(R.id.home_edit_search).performClick();
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The saved tile names (links) or input history (not links), in table order. */
	private static List<String> rows(QingBrowser browser, boolean links) {
		CollectionsDao dao = new CollectionsDao(browser).open();
		Cursor cursor = links ? dao.queryAllReferralLinks() : dao.queryAllInputHistory();
		List<String> names = new ArrayList<>();
		while (cursor.moveToNext()) names.add(cursor.getString(cursor.getColumnIndex(links ? "name" : "webtitle")));
		cursor.close();
		dao.close();
		return names;
	}

	private static GridView tiles(QingBrowser browser) {
		ShadowLooper.idleMainLooper();
		return browser.findViewById(R.id.home_referral_link_list);
	}

	private static View tile(GridView grid, int position) {
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** The tile as the grid's adapter draws it (it may be scrolled out of sight). */
	private static View drawn(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String tileText(GridView grid, int position) {
		return ((TextView) drawn(grid, position).findViewById(R.id.homepage_link_text)).getText().toString();
	}

	private static void tapTile(GridView grid, int position) {
		grid.performItemClick(drawn(grid, position), position, 0);
	}

	/** Waits (at most 10 s) for SaveLinksTask's thread to leave the wanted rows. */
	private static List<String> savedLinksWhenDone(QingBrowser browser, List<String> wanted) throws InterruptedException {
		List<String> saved = rows(browser, true);
		for (int i = 0; i < 100 && !saved.equals(wanted); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			saved = rows(browser, true);
		}
		return saved;
	}

	// The home page fills page 0's GestureWebView and is visible. (Robolectric's own WebView shadow
	// leaves that WebView 0x0, a host matter; host.ShadowLaidOutWebView lays it out.)
	@Test
	public void homePageIsLaidOutAndVisibleOnPageZero() {
		QingBrowser browser = start();
		View home = browser.tabViews[0].getView();
		assertEquals(View.VISIBLE, home.getVisibility());
		assertTrue("page 0 of the window holds the home page", home.getParent() == browser.pagerAdapters[0].getPages().get(0));
		View page = (View) home.getParent();
		assertTrue("the home page is laid out", home.getWidth() > 0 && home.getHeight() > 0);
		assertEquals(page.getWidth(), home.getWidth());
		assertTrue(home.isShown());
	}

	// Job 1: URL-like text opens in the window, other text searches with the chosen engine.
	@Test
	public void searchBoxOpensAddressesAndSearchesWords() {
		QingBrowser browser = start();
		searchFromKeyboard(browser, "www.example.com");
		assertEquals("http://www.example.com", shownUrl(browser));
		assertEquals(2, browser.pagerAdapters[0].getPages().size());

		browser.getSharedPreferences("engine", 0).edit().putInt("engine", 5).commit();
		searchWithButton(browser, "robolectric");
		assertEquals("http://cn.bing.com/search?q=robolectric", shownUrl(browser));
	}

	// Job 1: the text goes to the input history, and the suggestions come from it.
	@Test
	public void searchesAreSavedAndSuggested() {
		QingBrowser browser = start();
		searchFromKeyboard(browser, "kotlin");
		searchWithButton(browser, "java");
		searchWithButton(browser, "kotlin");
		assertEquals(Arrays.asList("kotlin", "java"), rows(browser, false));

		home(browser);
		EditText box = browser.findViewById(R.id.home_edit);
		box.setText("");
		touch(box);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.home_edit_helper).getVisibility());
		box.setText("kot");
		ListView suggestions = browser.findViewById(R.id.home_edit_helper_list);
		assertEquals(1, suggestions.getAdapter().getCount());
		assertEquals("kotlin", suggestions.getAdapter().getItem(0));
		suggestions.getAdapter().getView(0, null, suggestions).performClick();
		assertEquals("kotlin", box.getText().toString());
	}

	// Job 1: the quick-input keys, and "clear history" with its confirm.
	@Test
	public void quickKeysTypeAndClearHistoryClearsAfterConfirm() {
		QingBrowser browser = start();
		EditText box = browser.findViewById(R.id.home_edit);
		touch(box);
		browser.findViewById(R.id.home_www).performClick();
		box.getText().append("qq");
		browser.findViewById(R.id.home_com).performClick();
		assertEquals("www.qq.com", box.getText().toString());
		browser.findViewById(R.id.home_edit_last).performClick();
		assertEquals(box.length() - 1, box.getSelectionStart());
		browser.findViewById(R.id.home_edit_next).performClick();
		browser.findViewById(R.id.home_edit_next).performClick();
		assertEquals("past the end the caret wraps to the start", 0, box.getSelectionStart());
		browser.findViewById(R.id.home_divider).performClick();
		browser.findViewById(R.id.home_edit_point).performClick();
		browser.findViewById(R.id.home_cn).performClick();
		assertEquals("/..cnwww.qq.com", box.getText().toString());

		searchFromKeyboard(browser, "android");
		browser.findViewById(R.id.home_edit_helper_clean).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.located_no).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("cancelled: the history stays", Arrays.asList("android"), rows(browser, false));
		browser.findViewById(R.id.home_edit_helper_clean).performClick();
		confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(Arrays.asList("android"), rows(browser, false));
		confirm.findViewById(R.id.located_yes).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(0, rows(browser, false).size());
		ListView suggestions = browser.findViewById(R.id.home_edit_helper_list);
		assertEquals(0, suggestions.getAdapter().getCount());
	}

	// Job 2: the first run seeds the tiles from NavLinks, and only the first run.
	@Test
	public void firstRunSeedsTheTilesFromNavLinksOnce() {
		QingBrowser browser = start();
		List<String> navLinks = Arrays.asList(NavLinks.names);
		assertEquals(navLinks, rows(browser, true));
		GridView grid = tiles(browser);
		assertEquals(navLinks.size(), grid.getAdapter().getCount());
		assertEquals("添加", tileText(grid, navLinks.size() - 1));

		browser.finish();
		QingBrowser again = start();
		assertEquals(navLinks, rows(again, true));
		assertEquals(navLinks.size(), tiles(again).getAdapter().getCount());
	}

	// Job 2: a tap opens the tile's URL; the news tile, which has no URL, opens the news reader.
	@Test
	public void tappingTilesOpensTheirUrlsAndTheNewsReader() {
		QingBrowser browser = start();
		tapTile(tiles(browser), 1);
		assertEquals("https://m.baidu.com", shownUrl(browser));
		assertTrue("a tile tap is no input history", rows(browser, false).isEmpty());

		home(browser);
		tapTile(tiles(browser), 0);
		ShadowActivity.IntentForResult news = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(NewsActivity.class.getName(), news.intent.getComponent().getClassName());
		assertEquals(13, news.requestCode);
		shadowOf(browser).receiveResult(news.intent, 13, new Intent().putExtra("url", "http://news.example.com/a.html"));
		assertEquals("http://news.example.com/a.html", shownUrl(browser));
	}

	// Job 2: a long press enters edit mode (and opens no tile), a tile is deleted and "Done" saves the order.
	@Test
	public void editModeDeletesATileAndDoneSavesTheRest() throws Exception {
		QingBrowser browser = start();
		GridView grid = tiles(browser);
		int last = grid.getAdapter().getCount() - 1;
		View held = tile(grid, 0);
		float x = held.getLeft() + held.getWidth() / 2f, y = held.getTop() + held.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertNull("the held tile does not open", shadowOf(browser).getNextStartedActivity());
		grid = tiles(browser);
		assertEquals(browser.getString(R.string.done), tileText(grid, last));
		assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.homepage_link_item_del).getVisibility());
		View delete = tile(grid, 2).findViewById(R.id.homepage_link_item_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();

		grid = tiles(browser);
		last = grid.getAdapter().getCount() - 1;
		tapTile(grid, last);
		List<String> kept = new ArrayList<>(Arrays.asList(NavLinks.names));
		kept.remove("搜狐");
		assertEquals(kept, savedLinksWhenDone(browser, kept));
		assertEquals("添加", tileText(tiles(browser), last));
	}

	// Job 2: holding a tile and dragging it onto another reorders the tiles; the order is saved.
	@Test
	public void holdingAndDraggingATileReordersTheTiles() throws Exception {
		QingBrowser browser = start();
		GridView grid = tiles(browser);
		View from = tile(grid, 2), to = tile(grid, 4);
		long down = SystemClock.uptimeMillis();
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		float tx = to.getLeft() + to.getWidth() / 2f, ty = to.getTop() + to.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_MOVE, tx, ty, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1400, MotionEvent.ACTION_UP, tx, ty, 0));

		grid = tiles(browser);
		tapTile(grid, grid.getAdapter().getCount() - 1);
		List<String> moved = Arrays.asList("资讯", "百度", "地图", "头条", "搜狐", "知乎", "优酷", "新浪", "添加");
		assertEquals(moved, savedLinksWhenDone(browser, moved));
	}

	// Job 3: the add tile opens AddLinks; a preset and a custom link are added; the tiles refresh.
	@Test
	public void addTileAddsPresetAndCustomLinks() {
		QingBrowser browser = start();
		GridView grid = tiles(browser);
		tapTile(grid, grid.getAdapter().getCount() - 1);
		ShadowActivity.IntentForResult add = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(8, add.requestCode);
		AddLinks addLinks = Robolectric.buildActivity(AddLinks.class, add.intent).setup().get();
		ShadowLooper.idleMainLooper();

		ListView presets = addLinks.findViewById(R.id.links_list);
		Button taobao = presets.getAdapter().getView(3, null, presets).findViewById(R.id.links_add_to_home);
		assertEquals("添加", taobao.getText().toString());
		Button baidu = presets.getAdapter().getView(1, null, presets).findViewById(R.id.links_add_to_home);
		assertEquals("a link already on the page shows as added", addLinks.getString(R.string.links_exit), baidu.getText().toString());
		taobao.performClick();
		Button taobaoAgain = presets.getAdapter().getView(3, null, presets).findViewById(R.id.links_add_to_home);
		assertEquals(addLinks.getString(R.string.links_exit), taobaoAgain.getText().toString());

		addLinks.findViewById(R.id.links_add_custom).performClick();
		Dialog custom = ShadowDialog.getLatestDialog();
		custom.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(addLinks.getString(R.string.links_add_invalidate), ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.webtitle_edit)).setText("Example");
		((EditText) custom.findViewById(R.id.webadd_edit)).setText("http://example.org/");
		custom.findViewById(R.id.collect_edit_ok).performClick();
		assertFalse(custom.isShowing());

		addLinks.onBackPressed();
		assertTrue(addLinks.isFinishing());
		shadowOf(browser).receiveResult(add.intent, shadowOf(addLinks).getResultCode(), shadowOf(addLinks).getResultIntent());
		grid = tiles(browser);
		int count = grid.getAdapter().getCount();
		assertEquals(NavLinks.names.length + 2, count);
		assertEquals("淘宝", tileText(grid, count - 3));
		assertEquals("Example", tileText(grid, count - 2));
		assertEquals("添加", tileText(grid, count - 1));
		assertNotNull("the custom tile has an icon", drawn(grid, count - 2).findViewById(R.id.homepage_link_item_icon).getBackground());
		tapTile(grid, count - 2);
		assertEquals("http://example.org/", shownUrl(browser));
	}

	// Rule: what counts as an address (www., .com, .cn, http(s)://) and what is searched.
	@Test
	public void addressLikeTextOpensAndOtherTextIsSearched() {
		QingBrowser browser = start();
		String[][] cases = {
				{ "https://example.org/a?b=1", "https://example.org/a?b=1" },
				{ "news.cn", "http://news.cn" },
				{ "shop.example.com/x", "http://shop.example.com/x" },
				{ "example.org", "https://m.baidu.com/s?word=example.org" },
				{ "weather", "https://m.baidu.com/s?word=weather" },
				{ "fish & chips", "https://m.baidu.com/s?word=fish%20%26%20chips" } };
		for (String[] c : cases) {
			searchWithButton(browser, c[0]);
			assertEquals(c[0], c[1], shownUrl(browser));
		}
		int pages = browser.pagerAdapters[0].getPages().size();
		searchWithButton(browser, "   ");
		assertEquals("blank text is not searched", pages, browser.pagerAdapters[0].getPages().size());
	}

	// Rule: with save_input_record off a search writes no history.
	@Test
	public void noHistoryWhenSaveInputRecordIsOff() {
		QingBrowser browser = start();
		browser.getSharedPreferences("settings", 0).edit().putBoolean("save_input_record", false).commit();
		searchFromKeyboard(browser, "private words");
		assertEquals("https://m.baidu.com/s?word=private%20words", shownUrl(browser));
		assertTrue(rows(browser, false).isEmpty());
	}
}
