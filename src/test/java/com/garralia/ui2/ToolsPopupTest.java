/*
 * Robolectric tests for the toolbar's tools popup. Each test loads pages through
 * PageHandlingTest's helpers, taps the tool button, picks a popup item by position and checks the
 * popup, dialog, saved file or intent that follows. tool and tap differ only in the final idle:
 * tap leaves posted work pending, so a test can see the busy indicator before the save ends. The
 * @After hook switches real view animations off again, because that setting is static and one test
 * turns it on.
 */
package com.garralia.ui2;

import static com.garralia.ui2.PageHandlingTest.answer;
import static com.garralia.ui2.PageHandlingTest.await;
import static com.garralia.ui2.PageHandlingTest.follow;
import static com.garralia.ui2.PageHandlingTest.latestDialog;
import static com.garralia.ui2.PageHandlingTest.page;
import static com.garralia.ui2.PageHandlingTest.start;
import static com.garralia.ui2.PageHandlingTest.viewFromTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.host.ShadowPageWebView;
import com.garralia.local.GestureWebView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;


/** Issue 3, job 8: the tools popup of the toolbar's tool button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPageWebView.class)
public class ToolsPopupTest extends ServicesTest {

	/**
	 * Undoes the setUseRealViewAnimations(true) of the page-saving test, so later tests get the
	 * default animation stepping.
	 */
	@After
	public void hostAnimations() {
		ShadowView.setUseRealViewAnimations(false);
	}

	/** Taps the tool button (android:onClick="mytool") and then the popup's item. */
	private static void tool(QingBrowser browser, int position) {
		// The extra idle runs whatever the item posts before the test checks its effect.
		tap(browser, position);
		ShadowLooper.idleMainLooper();
	}

	private static void tap(QingBrowser browser, int position) {
		// The popup must be showing with exactly ten items. The item is clicked with its real
		// view, and the popup must close on the click.
		browser.findViewById(R.id.tool).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(browser.toolPopup.isShowing());
		GridView grid = browser.toolPopup.getContentView().findViewById(R.id.tool_list);
		assertEquals(10, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		assertFalse(browser.toolPopup.isShowing());
	}

	// Travel timer: the pages of the window, the current one marked; a tap jumps to one.
	@Test
	public void travelTimerJumpsToAPageOfTheWindow() throws Exception {
		QingBrowser browser = start();
		GestureWebView first = follow(browser, "http://www.example.com/a.html", "Page A");
		follow(browser, "http://www.example.com/b.html", "Page B");
		tool(browser, 0);
		ListView list = browser.travelPopup.getContentView().findViewById(R.id.lv_travel_timer_list);
		// Two followed pages give three entries. Index 1 is page A and index 2, the current page
		// B, is drawn in red.
		assertEquals(3, list.getAdapter().getCount());
		TextView current = list.getAdapter().getView(2, null, list).findViewById(R.id.travel_timer_item_title);
		assertEquals("Page B", current.getText().toString());
		assertEquals(Color.RED, current.getCurrentTextColor());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(browser.travelPopup.isShowing());
		// Jumping to entry 1 sets the window's first page id to 1 and brings back the web view of
		// page A.
		assertEquals(1, browser.pageIds[0]);
		assertSame(first, browser.currentWebView());
	}

	// Bookmark this page: the dialog holds title and address; saving refuses an empty or a kept title.
	@Test
	public void bookmarkThisPageRefusesADuplicateTitle() throws Exception {
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 1);
		Dialog dialog = latestDialog();
		// The dialog is prefilled from the current page's title and address.
		assertEquals("Page A", ((EditText) dialog.findViewById(R.id.webtitle_edit)).getText().toString());
		assertEquals("http://www.example.com/a.html", ((EditText) dialog.findViewById(R.id.webadd_edit)).getText().toString());
		answer(R.id.collect_edit_ok);
		assertEquals(browser.getString(R.string.edit_collect_success), ShadowToast.getTextOfLatestToast());

		tool(browser, 1);
		Dialog again = latestDialog();
		// Saving the same title again is refused with the "exit" message.
		again.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.edit_collect_exit), ShadowToast.getTextOfLatestToast());
		((EditText) again.findViewById(R.id.webtitle_edit)).setText("  ");
		again.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.collect_edit_emty), ShadowToast.getTextOfLatestToast());
		answer(R.id.collect_edit_cancle);
		// Only the first save reached the database: exactly one bookmark row.
		CollectionsDao dao = new CollectionsDao(browser).open();
		Cursor cursor = dao.queryBookmarks();
		assertEquals(1, cursor.getCount());
		cursor.close();
		dao.close();
	}

	// Save the whole page as a PNG in the download folder, with the busy indicator; the tip views it.
	@Test
	public void wholePageIsSavedAsAPicture() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		// The host steps view animations on its own, even once their view is gone, so the busy
		// indicator's endless one would never stop: here they run as the views draw, as on a device.
		ShadowView.setUseRealViewAnimations(true);
		// tap, not tool, so the save has not run yet and the busy indicator can be seen.
		tap(browser, 2);
		assertTrue("busy", browser.busyIndicator.isShowing());
		await("the saved tip shows", PageHandlingTest::tipShows);
		assertFalse(browser.busyIndicator.isShowing());
		File saved = new File(browser.savedPicturePath);
		// The picture lands in the default download folder with an HTML_ prefix and the page's
		// exact size.
		assertEquals(new File(browser.defaultDownloadPath), saved.getParentFile());
		assertTrue(saved.getName().startsWith("HTML_"));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(page.getWidth(), picture.getWidth());
		assertEquals(page.getHeight(), picture.getHeight());
		viewFromTip(browser, saved);
	}

	// Share sends the app (home page) or the page; the other items open other issues' screens.
	@Test
	public void shareAndTheOtherItems() throws Exception {
		QingBrowser browser = start();
		// On the home page item 7 shares the app itself, with the app share title as subject.
		tool(browser, 7);
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(browser.getString(R.string.app_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 7);
		send = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Page A", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// For a page the shared text carries its title and address on their own lines.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nPage A\nhttp://www.example.com/a.html"));

		// Each pair holds a popup position and its expected request code, matched by index with
		// the activity classes below.
		int[][] screens = { { 3, 12 }, { 4, 6 }, { 8, 9 } };
		Class<?>[] classes = { DataTrafficTool.class, MipcaActivityCapture.class, WebBG.class };
		for (int i = 0; i < screens.length; i++) {
			tool(browser, screens[i][0]);
			ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
			assertEquals(classes[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(screens[i][1], started.requestCode);
		}
		// Item 9 creates the reload schedule manager and shows a dialog.
		tool(browser, 9);
		assertNotNull(browser.reloadScheduleManager);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
