package com.garralia.ui2;

import static com.garralia.ui2.PageHandlingTest.await;
import static com.garralia.ui2.PageHandlingTest.follow;
import static com.garralia.ui2.PageHandlingTest.latestPopup;
import static com.garralia.ui2.PageHandlingTest.page;
import static com.garralia.ui2.PageHandlingTest.start;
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
import android.net.Uri;
import android.widget.Button;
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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import services.LocalServices;

/** Issue 3, job 8: the tools popup of the toolbar's tool button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPageWebView.class)
public class ToolsPopupTest {
	private static LocalServices services;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
	}

	@Before
	public void freshProcess() {
		QingBrowser.inFullScreenMode = false;
		QingBrowser.blankPage = true;
		QingBrowser.pageNavigable = true;
		QingBrowser.cropBitmap = null;
	}

	/** Taps the tool button (android:onClick="mytool") and then the popup's item. */
	private static void tool(QingBrowser browser, int position) {
		browser.findViewById(R.id.tool).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(browser.toolPopup.isShowing());
		GridView grid = browser.toolPopup.getContentView().findViewById(R.id.tool_list);
		assertEquals(10, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(browser.toolPopup.isShowing());
	}

	private static int bookmarks(QingBrowser browser, String title) {
		CollectionsDao dao = new CollectionsDao(browser).open();
		Cursor cursor = dao.queryBookmark(-1L, title);
		int count = cursor.getCount();
		cursor.close();
		dao.close();
		return count;
	}

	// Travel timer: the pages of the window, the current one marked; a tap jumps to one.
	@Test
	public void travelTimerJumpsToAPageOfTheWindow() throws Exception {
		QingBrowser browser = start();
		GestureWebView first = follow(browser, "http://www.example.com/a.html", "Page A");
		follow(browser, "http://www.example.com/b.html", "Page B");
		tool(browser, 0);
		assertTrue(browser.travelPopup.isShowing());
		ListView list = browser.travelPopup.getContentView().findViewById(R.id.lv_travel_timer_list);
		assertEquals(3, list.getAdapter().getCount());
		TextView current = list.getAdapter().getView(2, null, list).findViewById(R.id.travel_timer_item_title);
		assertEquals("Page B", current.getText().toString());
		assertEquals(Color.RED, current.getCurrentTextColor());
		TextView other = list.getAdapter().getView(1, null, list).findViewById(R.id.travel_timer_item_title);
		assertEquals(Color.BLACK, other.getCurrentTextColor());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(browser.travelPopup.isShowing());
		assertEquals(1, browser.pageIds[0]);
		assertSame(first, browser.currentWebView());
	}

	// Bookmark this page: the dialog holds title and address; saving refuses a title already kept.
	@Test
	public void bookmarkThisPageRefusesADuplicateTitle() throws Exception {
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(browser.bookmarkDialog, dialog);
		assertTrue(dialog.isShowing());
		EditText title = dialog.findViewById(R.id.webtitle_edit), url = dialog.findViewById(R.id.webadd_edit);
		assertEquals("Page A", title.getText().toString());
		assertEquals("http://www.example.com/a.html", url.getText().toString());
		dialog.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.edit_collect_success), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(1, bookmarks(browser, "Page A"));

		tool(browser, 1);
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.edit_collect_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(again.isShowing());
		((EditText) again.findViewById(R.id.webtitle_edit)).setText("  ");
		again.findViewById(R.id.collect_edit_ok).performClick();
		assertEquals(browser.getString(R.string.collect_edit_emty), ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.collect_edit_cancle).performClick();
		assertFalse(again.isShowing());
		assertEquals(1, bookmarks(browser, "Page A"));
	}

	// Save the whole page as a PNG in the download folder, with the busy indicator; the tip views it.
	@Test
	public void wholePageIsSavedAsAPicture() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 2);
		assertTrue("busy", browser.cropHelper.isShowing());
		await("the page is saved", () -> browser.lastTitle.endsWith(".png"));
		assertFalse(browser.cropHelper.isShowing());
		File saved = new File(browser.lastTitle);
		assertEquals(new File(browser.defaultDownloadPath), saved.getParentFile());
		assertTrue(saved.getName().startsWith("HTML_"));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(page.getWidth(), picture.getWidth());
		assertEquals(page.getHeight(), picture.getHeight());
		PopupWindow tip = latestPopup();
		assertTrue(tip.isShowing());
		Button view = tip.getContentView().findViewById(R.id.open_file);
		assertEquals(browser.getString(R.string.goto_view), view.getText().toString());
		view.performClick();
		Intent viewer = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(saved), viewer.getData());
		assertEquals("image/*", viewer.getType());
	}

	// Find in page: the keyword dialog searches the page; the bar steps through and clears.
	@Test
	public void findInPageSearchesThePage() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.keyword_edit_ok).performClick();
		assertTrue("nothing typed: it waits", dialog.isShowing());
		((EditText) dialog.findViewById(R.id.keyword_edit)).setText(" browser ");
		dialog.findViewById(R.id.keyword_edit_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("browser", page(page).getFindText());
		PopupWindow bar = latestPopup();
		assertTrue(bar.isShowing());
		assertEquals("下一个", ((Button) bar.getContentView().findViewById(R.id.search_show_next)).getText().toString());
		bar.getContentView().findViewById(R.id.search_show_dismiss).performClick();
		assertFalse(bar.isShowing());
	}

	// Crop the visible page: CropActivity opens on a picture of the page.
	@Test
	public void cropTheVisiblePageOpensTheCropScreen() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		tool(browser, 6);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(page.getWidth(), QingBrowser.cropBitmap.getWidth());
		assertEquals(page.getHeight(), QingBrowser.cropBitmap.getHeight());
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, started).setup().get();
		assertFalse(cropper.isFinishing());
	}

	// Share: the page (title and address), or the app itself on the home page.
	@Test
	public void shareSendsThePageOrTheApp() throws Exception {
		QingBrowser browser = start();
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
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("\nPage A\nhttp://www.example.com/a.html"));
	}

	// The other items open the screens of other issues: traffic monitor, QR scan, page background, timed reload.
	@Test
	public void otherItemsOpenTheirScreens() throws Exception {
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/a.html", "Page A");
		int[][] screens = { { 3, 12 }, { 4, 6 }, { 8, 9 } };
		Class<?>[] classes = { DataTrafficTool.class, MipcaActivityCapture.class, WebBG.class };
		for (int i = 0; i < screens.length; i++) {
			tool(browser, screens[i][0]);
			ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
			assertEquals(classes[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(screens[i][1], started.requestCode);
		}
		tool(browser, 9);
		assertNotNull(browser.webSessionManager);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
