/*
 * Drives the browser's bookmark and history features end to end through its own views. Page loads
 * are simulated by calling the WebViewClient hooks, bookmarks are saved from the tools popup, and
 * the bookmarks-and-history MixPager is opened from the main menu and read through its pager
 * pages. The pager and browser are built separately, so deliver hands the pager's result to the
 * browser by hand. What each action stored is checked against the database through CollectionsDao,
 * not only on screen. Every test starts with open, which launches through Splash with a VIEW
 * intent for a first address.
 */
package com.garralia.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.host.ShadowEmbeddedActivity;
import com.garralia.host.ShadowLocalActivityManager;
import com.garralia.host.ShadowScriptWebView;
import com.garralia.net.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Issue 5: bookmarks and history, from the main menu's MixPager (request 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowLocalActivityManager.class, ShadowEmbeddedActivity.class, ShadowScriptWebView.class})
public class BookmarkHistoryTest extends ServicesTest {
	// Set by open and read by every other helper, so open must run first in each test.
	private QingBrowser browser;

	private void open(String url) {
		browser = AppStartTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The current page loads url, as the WebView tells the app's WebViewClient. */
	private void visit(String url) {
		WebView page = browser.currentWebView();
		// Robolectric's WebView does not run the client's callbacks on loadUrl. The started and
		// finished events are therefore sent to the registered client in the order a real load
		// gives them, so history and page state update.
		page.loadUrl(url);
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, url, null);
		client.onPageFinished(page, url);
	}

	/** Tools popup item 1 on the main screen, saved with the given title. */
	private void bookmarkThisPage(String title) {
		browser.findViewById(R.id.tool).performClick();
		// The tools grid lives in a popup window rather than the activity's view tree, so it is
		// fetched as the application's latest popup.
		GridView tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tool_list);
		// Position 1 of the tools grid opens the bookmark dialog, which the next two lines fill in
		// and confirm.
		tools.performItemClick(null, 1, 0);
		browser.bookmarkTitleEdit.setText(title);
		browser.bookmarkDialog.findViewById(R.id.collect_edit_ok).performClick();
	}

	/** Main menu, "bookmarks and history": the MixPager the browser asks for with request 2. */
	private MixPager mixPager() {
		browser.findViewById(R.id.main_menu).performClick();
		browser.mainMenuPopup.getContentView().findViewById(R.id.menu_bookmark_with_viewrecord).performClick();
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		// Request code 2 is what the browser launched this screen with; deliver passes the same
		// code back.
		assertEquals(2, started.requestCode);
		return show(started.intent);
	}

	/** Builds the MixPager an intent starts, laid out on a 480x800 screen. */
	private static MixPager show(Intent intent) {
		MixPager pager = Robolectric.buildActivity(MixPager.class, intent).setup().get();
		layout(pager);
		return pager;
	}

	private static void layout(Activity activity) {
		ShadowLooper.idleMainLooper();
		View window = activity.getWindow().getDecorView();
		// Run twice so views whose content changes during the first layout are measured again
		// against it.
		for (int i = 0; i < 2; i++) {
			window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, 480, 800);
		}
	}

	private static View page(MixPager pager, int index) {
		// Each pager page is a View held in the adapter's views list; the helpers below use index
		// 0 as bookmarks and 1 as history.
		return (View) ((MixPagerAdapter) pager.viewPager.getAdapter()).views.get(index);
	}

	private static BookMark bookmarks(MixPager pager) {
		// The page's views carry the embedded BookMark activity as their context, so casting a
		// view's context reaches that activity and its fields.
		return (BookMark) page(pager, 0).findViewById(R.id.list).getContext();
	}

	/** The history page once its HistoryLoadTask has shown the rows. */
	private static ViewRecord history(MixPager pager) throws InterruptedException {
		ViewRecord record = (ViewRecord) page(pager, 1).findViewById(R.id.history_layout).getContext();
		// The history rows arrive through a load that finishes later. This polls up to 100 times,
		// 100 ms apart, draining the looper so the load's result can set the adapter.
		for (int i = 0; i < 100 && record.moreList.getAdapter() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("the history loads", record.moreList.getAdapter());
		// Laid out again so the newly filled lists have child rows for row() to return.
		layout(pager);
		return record;
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only on-screen views, so the adapter position is shifted by the first
		// visible one: position 3 with position 1 at the top is child 2. A row off screen gives
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The MixPager has closed; Android hands its result to the browser for request 2 (also when it
	 * was reopened by BookmarkEdit, whose starts forward the browser's request).
	 */
	private void deliver(MixPager pager) {
		assertTrue(pager.isFinishing());
		// The two activities are built apart, so the result code and intent the pager set are
		// passed to the browser's onActivityResult directly, then posted work is run.
		browser.onActivityResult(2, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private String shownUrl() {
		// The URL last passed to loadUrl on the current page; an opened bookmark or history entry
		// shows up here.
		return shadowOf(browser.currentWebView()).getLastLoadedUrl();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String toast() {
		// A missing toast reads as the text null, so comparisons against expected strings still
		// report a plain mismatch.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static List<String> rows(boolean history) {
		CollectionsDao dao = new CollectionsDao(RuntimeEnvironment.getApplication()).open();
		// Each row becomes title, space, address, in the order the dao's query returns them; tests
		// compare whole lists, so that order is part of what they check.
		Cursor cursor = history ? dao.queryHistory() : dao.queryBookmarks();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex("webtitle")) + " " + cursor.getString(cursor.getColumnIndex("website")));
		}
		// Cursor and dao are closed on every call, since each helper opens its own dao.
		cursor.close();
		dao.close();
		return rows;
	}

	/** A history row as the app writes it, on the date `daysAgo` days back in the app's yyyyMMdd form. */
	private static void historyRow(int daysAgo, String title, String url) {
		CollectionsDao dao = new CollectionsDao(RuntimeEnvironment.getApplication()).open();
		// Inserted straight into the table instead of through page loads, so rows can carry
		// earlier dates.
		dao.insertHistory(day(daysAgo), title, url);
		dao.close();
	}

	private static String day(int daysAgo) {
		// The long literal keeps the product in long arithmetic. Ten days is 864000000 ms, but
		// with an int constant the product would overflow from 25 days on.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	// Job 1: bookmark this page, list the bookmarks, open one here (result 2) or in a new window (result 3).
	@Test
	public void bookmarksOpenHereOrInANewWindow() {
		open("https://example.org/a");
		bookmarkThisPage("Page A");
		visit("https://example.org/b");
		bookmarkThisPage("Page B");
		// Bookmarks are listed in the order they were saved.
		assertEquals(List.of("Page A https://example.org/a", "Page B https://example.org/b"), rows(false));

		MixPager pager = mixPager();
		BookMark list = bookmarks(pager);
		assertEquals(2, list.listView.getCount());
		assertEquals("Page A", text(row(list.listView, 0), R.id.txttitle));
		assertEquals("https://example.org/a", text(row(list.listView, 0), R.id.txtName));
		row(list.listView, 0).performClick();
		deliver(pager);
		assertEquals("https://example.org/a", shownUrl());
		// Still one window: opening here reuses the current page.
		assertEquals(1, browser.pageCount);

		pager = mixPager();
		list = bookmarks(pager);
		row(list.listView, 1).performLongClick();
		// The long-press popup belongs to the list adapter; its open_item_service entry is the
		// new-window choice.
		list.adapter.popupWindow.getContentView().findViewById(R.id.open_item_service).performClick();
		deliver(pager);
		assertEquals("a new window", 2, browser.pageCount);
		assertEquals("https://example.org/b", shownUrl());
	}

	// Job 1: edit a bookmark (cancel, then save); a pick in the MixPager reopened after the edit reaches the browser.
	@Test
	public void editedBookmarkOpensFromTheReopenedList() {
		open("https://example.org/a");
		bookmarkThisPage("Page A");
		MixPager pager = mixPager();
		BookMark list = bookmarks(pager);
		row(list.listView, 0).performLongClick();
		list.adapter.popupWindow.getContentView().findViewById(R.id.edit_the_item).performClick();
		// Choosing edit closes the pager and starts BookmarkEdit with FORWARD_RESULT. When the
		// editor later reopens the pager, the pager's result still reaches the browser's request
		// 2.
		assertTrue(pager.isFinishing());
		Intent edit = nextStarted();
		assertEquals(BookmarkEdit.class.getName(), edit.getComponent().getClassName());
		assertTrue("the browser's request goes on", (edit.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		BookmarkEdit editor = Robolectric.buildActivity(BookmarkEdit.class, edit).setup().get();
		assertEquals("Page A", editor.titleEdit.getText().toString());
		editor.urlEdit.setText("https://example.org/z");
		// Cancel discards the changed address; the table keeps the old row and the pager is
		// started again.
		editor.findViewById(R.id.collect_edit_cancle).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(List.of("Page A https://example.org/a"), rows(false));
		Intent again = nextStarted();
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		pager = show(again);
		list = bookmarks(pager);
		row(list.listView, 0).performLongClick();
		list.adapter.popupWindow.getContentView().findViewById(R.id.edit_the_item).performClick();
		editor = Robolectric.buildActivity(BookmarkEdit.class, nextStarted()).setup().get();
		// The padded title is saved trimmed, as the assertion after the save shows.
		editor.titleEdit.setText(" Page C ");
		editor.urlEdit.setText("https://example.org/c");
		editor.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(List.of("Page C https://example.org/c"), rows(false));
		again = nextStarted();
		// After a save the editor also starts MixPager again, still forwarding the request.
		assertEquals(MixPager.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		pager = show(again);
		list = bookmarks(pager);
		assertEquals("Page C", text(row(list.listView, 0), R.id.txttitle));
		row(list.listView, 0).performClick();
		deliver(pager);
		assertEquals("https://example.org/c", shownUrl());
	}

	// Job 1: manage, pick several and delete them.
	@Test
	public void manageDeletesTheCheckedBookmarks() {
		open("https://example.org/a");
		bookmarkThisPage("Page A");
		visit("https://example.org/b");
		bookmarkThisPage("Page B");
		visit("https://example.org/c");
		bookmarkThisPage("Page C");
		MixPager pager = mixPager();
		BookMark list = bookmarks(pager);
		// remove_item switches the list into manage mode rather than deleting the pressed row; row
		// 1 is not checked by it, as Page B survives the delete.
		row(list.listView, 1).performLongClick();
		list.adapter.popupWindow.getContentView().findViewById(R.id.remove_item).performClick();
		assertTrue(list.editMode);
		assertEquals(View.VISIBLE, list.manageLayout.getVisibility());
		// Laid out again so the rows show their check boxes before they are tapped.
		layout(pager);
		row(list.listView, 0).performClick();
		row(list.listView, 2).performClick();
		assertFalse("a pick in manage mode only checks the row", pager.isFinishing());
		// The count text reflects the two checked rows, 0 and 2.
		assertEquals("已勾选2项", text(list.manageLayout, R.id.bookmark_select_count));
		list.findViewById(R.id.bookmark_delete).performClick();
		assertEquals(List.of("Page B https://example.org/b"), rows(false));
		// The delete also leaves manage mode and hides its bar.
		assertFalse(list.editMode);
		assertEquals(View.GONE, list.manageLayout.getVisibility());
		assertEquals(1, list.listView.getAdapter().getCount());
	}

	// Job 2: today's rows come from page loads, yesterday's and older from the table; dates head the older rows; each section folds.
	@Test
	public void historySectionsShowTheirDatesAndFold() throws Exception {
		historyRow(10, "Old", "https://example.org/old");
		historyRow(3, "Older A", "https://example.org/older-a");
		historyRow(3, "Older B", "https://example.org/older-b");
		historyRow(1, "Yesterday", "https://example.org/yesterday");
		open("https://example.org/");
		visit("https://example.org/today");
		// Ties day() to the app's own idea of today, so the date headers built below match the
		// ones the app shows.
		assertEquals(new DateHelper(null).getToday(), day(0));

		ViewRecord record = history(mixPager());
		// Today's list holds exactly one row, the address loaded by visit.
		assertEquals(1, record.dayLists[0].getAdapter().getCount());
		assertEquals("https://example.org/today", text(row(record.dayLists[0], 0), R.id.history_content));
		assertEquals("Yesterday", text(row(record.dayLists[1], 0), R.id.history_title));
		String[] older = new String[5];
		for (int i = 0; i < older.length; i++) {
			View view = row(record.moreList, i);
			// Rows of the older list are either entries, which have a title view, or date headers,
			// which have only viewrecord_repertory_item.
			older[i] = text(view, view.findViewById(R.id.history_title) != null ? R.id.history_title : R.id.viewrecord_repertory_item);
		}
		String d3 = day(3), d10 = day(10);
		// Newest date comes first, each header written yyyy/MM/dd from the eight-digit day,
		// followed by its entries newest insert first, so Older B precedes Older A.
		assertArrayEquals(new String[] {d3.substring(0, 4) + "/" + d3.substring(4, 6) + "/" + d3.substring(6), "Older B", "Older A",
				d10.substring(0, 4) + "/" + d10.substring(4, 6) + "/" + d10.substring(6), "Old"}, older);

		// Index order matches dayButtons: today, yesterday, then the scroll view holding
		// everything older.
		View[] sections = {record.dayLists[0], record.dayLists[1], record.moreScrollView};
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, record.dayButtons[i].getVisibility());
			record.dayButtons[i].performClick();
			assertEquals(View.GONE, sections[i].getVisibility());
			record.dayButtons[i].performClick();
			assertEquals(View.VISIBLE, sections[i].getVisibility());
		}
	}

	// Job 2: open an entry here (result 2) or in a new window (result 3); delete one.
	@Test
	public void historyEntriesOpenHereOrInANewWindowAndDelete() throws Exception {
		historyRow(5, "Older", "https://example.org/older");
		historyRow(4, "Older 2", "https://example.org/older-2");
		open("https://example.org/");
		visit("https://example.org/today");
		visit("https://example.org/today-2");

		MixPager pager = mixPager();
		ViewRecord record = history(pager);
		// Today's rows run newest first: today-2 is row 0 and today is row 1.
		row(record.dayLists[0], 1).performClick();
		deliver(pager);
		assertEquals("https://example.org/today", shownUrl());
		assertEquals(1, browser.pageCount);

		pager = mixPager();
		record = history(pager);
		// The older list reads header, Older 2, header, Older, so row 3 is the five-day-old entry.
		row(record.moreList, 3).performLongClick();
		record.popup.getContentView().findViewById(R.id.open_item_service).performClick();
		deliver(pager);
		assertEquals(2, browser.pageCount);
		assertEquals("https://example.org/older", shownUrl());

		pager = mixPager();
		record = history(pager);
		row(record.dayLists[0], 0).performLongClick();
		record.popup.getContentView().findViewById(R.id.remove_item).performClick();
		// The first delete touched only today's list, so row 1 of the older list is still Older 2.
		row(record.moreList, 1).performLongClick();
		record.popup.getContentView().findViewById(R.id.remove_item).performClick();
		assertFalse(record.popup.isShowing());
		// Rows written by visit carry the address as their title too.
		assertEquals(List.of("Older https://example.org/older", "https://example.org/today https://example.org/today"), rows(true));
		assertEquals(1, record.dayLists[0].getAdapter().getCount());
		layout(pager);
		// With Older 2 gone its date has no entries left, so only Older's header and row remain.
		assertEquals("the emptied date's header goes too", 2, record.moreList.getAdapter().getCount());
		assertEquals("Older", text(row(record.moreList, 1), R.id.history_title));
	}

	// Job 2: clear all only after the confirm.
	@Test
	public void clearAllAsksFirst() throws Exception {
		historyRow(1, "Yesterday", "https://example.org/yesterday");
		open("https://example.org/");
		visit("https://example.org/today");
		ViewRecord record = history(mixPager());
		record.findViewById(R.id.view_record_clear).performClick();
		assertTrue(record.clearDialog.isShowing());
		// located_no closes the dialog without touching the table: both yesterday's and today's
		// rows remain.
		record.clearDialog.findViewById(R.id.located_no).performClick();
		assertFalse(record.clearDialog.isShowing());
		assertEquals(2, rows(true).size());

		record.findViewById(R.id.view_record_clear).performClick();
		record.clearDialog.findViewById(R.id.located_yes).performClick();
		assertFalse(record.clearDialog.isShowing());
		assertEquals(View.GONE, record.recordContainer.getVisibility());
		assertEquals(View.VISIBLE, record.emptyView.getVisibility());
		// The clear finishes in the background; the table is polled for up to ten seconds before
		// the final check.
		for (int i = 0; i < 100 && !rows(true).isEmpty(); i++) Thread.sleep(100);
		assertEquals(List.of(), rows(true));
	}

	// Job 2: while the block-history switch is on, a page load writes no row. Rule: a reload of the
	// same address and a page that is not on the web write none either; with no rows, clear asks nothing.
	@Test
	public void blockHistorySwitchStopsTheRows() throws Exception {
		open("https://example.org/");
		MixPager pager = mixPager();
		ViewRecord record = history(pager);
		assertEquals("no history: the empty view", View.VISIBLE, record.emptyView.getVisibility());
		record.findViewById(R.id.view_record_clear).performClick();
		// With no history the clear button creates no dialog at all.
		assertNull(record.clearDialog);
		record.blockToggle.performClick();
		// Leaving by the back button still returns a result for request 2, which deliver hands
		// over.
		pager.findViewById(R.id.bookmark_history_viewpage_back).performClick();
		deliver(pager);
		visit("https://example.org/hidden");
		assertEquals(List.of(), rows(true));

		pager = mixPager();
		record = history(pager);
		assertTrue(record.blockToggle.isChecked());
		record.blockToggle.performClick();
		pager.findViewById(R.id.bookmark_history_viewpage_back).performClick();
		deliver(pager);
		// The same address loaded twice writes one row, and the asset error page writes none.
		visit("https://example.org/shown");
		visit("https://example.org/shown");
		visit("file:///android_asset/error.html");
		assertEquals(List.of("https://example.org/shown https://example.org/shown"), rows(true));
	}

	// Rule: bookmark titles are unique, when adding and when editing; empty fields save nothing.
	@Test
	public void bookmarkTitlesStayUnique() {
		open("https://example.org/a");
		bookmarkThisPage("Page A");
		visit("https://example.org/b");
		bookmarkThisPage("Page A");
		// A second bookmark titled Page A is refused with a toast while the dialog stays open.
		assertEquals(browser.getString(R.string.edit_collect_exit), toast());
		assertTrue("the dialog stays for another title", browser.bookmarkDialog.isShowing());
		browser.bookmarkTitleEdit.setText(" ");
		browser.bookmarkDialog.findViewById(R.id.collect_edit_ok).performClick();
		// A title of only a space counts as empty.
		assertEquals(browser.getString(R.string.collect_edit_emty), toast());
		browser.bookmarkTitleEdit.setText("Page B");
		browser.bookmarkDialog.findViewById(R.id.collect_edit_ok).performClick();
		assertFalse(browser.bookmarkDialog.isShowing());

		MixPager pager = mixPager();
		BookMark list = bookmarks(pager);
		row(list.listView, 1).performLongClick();
		list.adapter.popupWindow.getContentView().findViewById(R.id.edit_the_item).performClick();
		BookmarkEdit editor = Robolectric.buildActivity(BookmarkEdit.class, nextStarted()).setup().get();
		editor.titleEdit.setText("Page A");
		editor.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.edit_exit), toast());
		assertFalse(editor.isFinishing());
		editor.titleEdit.setText("");
		editor.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.edit_tip), toast());
		editor.titleEdit.setText("Page B");
		editor.urlEdit.setText("https://example.org/b2");
		editor.findViewById(R.id.collect_edit_ok).performClick();
		assertTrue("keeping its own title is allowed", editor.isFinishing());
		// The edit changed Page B's address in place, keeping its position after Page A.
		assertEquals(List.of("Page A https://example.org/a", "Page B https://example.org/b2"), rows(false));
	}
}
