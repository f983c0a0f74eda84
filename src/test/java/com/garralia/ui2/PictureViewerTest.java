/*
 * Robolectric tests drive the picture viewer from end to end. A loopback HTTP server serves PNGs
 * generated in memory, and viewAll launches the browser, fakes a long-press on a page image, and
 * feeds the page's image srcs through the script interface. It then builds the viewer activity
 * from the intent the browser starts. Tests wait on the real network threads by sleeping and
 * idling the main looper in turns, and check the pages, the "i/N" counter, the toolbar actions,
 * the thumbnails and "download all". The server starts once per class; the request count and the
 * /c.png latch are reset before each test.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** Issue 10: the picture viewer, from "view all images" of a long-pressed picture in a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewerTest extends ServicesTest {
	/** Serves /a.png (red), /b.png (green), /c.png (blue), all big enough to show, and /tiny.png. */
	private static HttpServer pictures;
	/**
	 * Read by the server thread and by tests, which compare saved files byte for byte against
	 * these arrays.
	 */
	private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
	/**
	 * Counts answered requests, 404s included; it is bumped only after the exchange is closed.
	 */
	private static final AtomicInteger requests = new AtomicInteger();
	/** While set, /c.png waits for it. */
	private static volatile CountDownLatch holdC;
	/**
	 * Both fields are set by viewAll and used by the helpers below.
	 */
	private QingBrowser browser;
	private OnlinePicViewer viewer;

	@BeforeClass
	public static void startServers() throws Exception {
		// Every picture but tiny.png is at least 150 pixels on a side; the viewer leaves out the
		// 40×40 one, as the first test checks.
		served.put("/a.png", png(240, 160, Color.RED));
		served.put("/b.png", png(300, 200, Color.GREEN));
		served.put("/c.png", png(200, 150, Color.BLUE));
		served.put("/tiny.png", png(40, 40, Color.BLACK));
		// Port 0 lets the system pick a free port, which url() reads back; backlog 0 means the
		// system default.
		pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				// Waits at most 10 seconds, so a latch never counted down only delays /c.png and
				// does not hang the server.
				if (path.equals("/c.png") && holdC != null) holdC.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = served.get(path);
			if (body == null) {
				// A length of -1 sends no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
			// Counted after close, so a test that sees N here knows N responses were fully sent.
			requests.incrementAndGet();
		});
		pictures.start();
	}

	@AfterClass
	public static void stopServers() {
		pictures.stop(0);
	}

	/** The busy indicator animates without end: frames run only when a test moves the clock (see ToolsTest). */
	@Before
	public void pauseFrames() {
		// With frames paused, only frames() and idle() move the clock and let frames run.
		ShadowChoreographer.setPaused(true);
		// Reports external storage as mounted, so code that checks the storage state sees it as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These are static and shared by every test, so each test starts from zero and no hold.
		requests.set(0);
		holdC = null;
	}

	private static byte[] png(int width, int height, int colour) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			// Every pixel gets the colour, so pageColour can sample any point.
			for (int y = 0; y < height; y++) image.setRGB(x, y, colour);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String url(String path) {
		return "http://127.0.0.1:" + pictures.getAddress().getPort() + path;
	}

	private static void frames() {
		// Advances the paused clock by 60 ms, running the frames and messages due in that time.
		ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper for 20 ms: what is due, and the frame that lets waiting messages through. */
	private static void idle() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 100 ms, about 10 seconds in all. The sleep gives background threads
		// time, and idle() delivers what they posted to the main thread.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		// On a timeout the assertion fails with the given description.
		assertTrue(what, done.getAsBoolean());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Starts the app, long-presses the picture `pressed` in the page and taps "view all images";
	 * the page's script then hands over the srcs of its pictures. Returns the viewer it opens.
	 */
	private OnlinePicViewer viewAll(String pressed, String... srcs) {
		browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		frames();
		GestureWebView page = browser.currentWebView();
		ShadowWebView shadow = Shadow.extract(page);
		// The long-press listener reads this hit test result: an image whose URL is the pressed
		// picture.
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url(pressed)));
		shadow.getOnLongClickListener().onLongClick(page);
		// The long-press offers "view all images" on the browser's button.
		assertEquals(browser.getString(R.string.view_pic), browser.viewImagesButton.getText().toString());
		browser.viewImagesButton.performClick();
		// The click runs a javascript: URL that calls getImgUrls in the page.
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:") && shadow.getLastLoadedUrl().contains("getImgUrls"));
		// The page's script reaches the browser through the interface registered as "reload".
		PageScriptInterface script = (PageScriptInterface) shadow.getJavascriptInterface("reload");
		for (int i = 0; i < srcs.length; i++) {
			// The second argument is true only for the last src, which marks the end of the list.
			script.getImgUrls(url(srcs[i]), i == srcs.length - 1);
		}
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(OnlinePicViewer.class.getName(), opened.getComponent().getClassName());
		// Robolectric does not start the activity itself, so the viewer is built from the intent
		// the browser started.
		viewer = Robolectric.buildActivity(OnlinePicViewer.class, opened).setup().get();
		return viewer;
	}

	/** Opens the viewer on b of a, b, c and waits until its pages are in place. */
	private void openPages() throws InterruptedException {
		viewAll("/b.png", "/a.png", "/b.png", "/c.png");
		// The switcher gets its adapter once the pages are ready.
		waitFor("the pages load", () -> viewer.picSwitcher.getAdapter() != null);
		frames();
	}

	private int pageColour(int page) {
		ImageView view = (ImageView) viewer.cachedPics.get(page);
		// Reads pixel (5,5), which lies inside every served picture.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// The finger lifts 50 ms later after a 2-pixel move, small enough to count as a tap rather
		// than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 51, 0));
	}

	private void toolbar(int item) {
		// As the tests use them, items are 0 save, 1 share, 2 thumbnails, 3 details and 4 download
		// all.
		viewer.toolbar.performItemClick(null, item, 0);
		idle();
	}

	// Job 4: "view all images" loads the page's pictures into pages with an "i/N" counter; a tap toggles the bars.
	@Test
	public void viewAllImagesShowsThePicturesInPages() throws Exception {
		// Holding /c.png keeps the load unfinished, so the busy indicator must still show.
		holdC = new CountDownLatch(1);
		// The tiny picture is dropped, which leaves a, b, c; the pressed b is index 1, shown as
		// "2/3".
		viewAll("/b.png", "/tiny.png", "/a.png", "/b.png", "/c.png");
		frames();
		assertTrue("the busy indicator shows while the pictures load", viewer.nativeHelper.isShowing());
		holdC.countDown();
		waitFor("the pages load", () -> viewer.picSwitcher.getAdapter() != null);
		assertFalse(viewer.nativeHelper.isShowing());
		assertEquals("the tiny picture is left out, the last one loads", 3, viewer.cachedPics.size());
		assertEquals("the pressed picture shows", "2/3", text(viewer.picNumsText));
		assertEquals(1, viewer.picSwitcher.getCurrentItem());
		assertEquals(Color.GREEN, pageColour(1));
		assertEquals(Color.BLUE, pageColour(2));

		frames();
		// The same page view gets both taps: the first hides the bars, the second brings them
		// back.
		View current = (View) viewer.cachedPics.get(1);
		tap(current);
		assertEquals(View.GONE, viewer.toolbar.getVisibility());
		assertEquals(View.GONE, viewer.titleBar.getVisibility());
		tap(current);
		assertEquals(View.VISIBLE, viewer.toolbar.getVisibility());
		assertEquals(View.VISIBLE, viewer.titleBar.getVisibility());
		viewer.picSwitcher.setCurrentItem(2);
		assertEquals("3/3", text(viewer.picNumsText));
	}

	// Rule: a pressed picture too small to show opens the viewer on the first one.
	@Test
	public void theBusyIndicatorIsGoneWhenPicturesLoadQuickly() throws Exception {
		viewAll("/tiny.png", "/a.png", "/tiny.png", "/b.png");
		// Waits for at least three answered requests, then 300 ms more for the rest to finish and
		// be handed back.
		for (int i = 0; i < 100 && requests.get() < 3; i++) Thread.sleep(50);
		Thread.sleep(300);
		frames();
		// The pressed tiny picture is not among the pages a and b, so the viewer opens on the
		// first one: "1/2".
		assertEquals("1/2", text(viewer.picNumsText));
		assertFalse(viewer.nativeHelper.isShowing());
	}

	// Job 4: save the current picture, share it, see its details.
	@Test
	public void theToolbarSavesSharesAndShowsDetails() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
		// The save target comes from the "download_path" setting, pointed here at a folder in the
		// cache.
		browserPrefsDownloadPath(folder);
		openPages();
		toolbar(0);
		// A toast marks the end of the save, which runs off the main thread.
		waitFor("the picture is saved", () -> browser.getString(R.string.picviewer_pic_save_done).equals(toast()));
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d+\\.png"));
		// The saved file is the served b, unchanged.
		assertArrayEquals(served.get("/b.png"), Files.readAllBytes(saved[0].toPath()));

		toolbar(1);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		// Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(url("/b.png"), share.getStringExtra(Intent.EXTRA_TEXT));

		toolbar(3);
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		// 300×200 is the size of b, the current page.
		assertTrue(text(details.findViewById(R.id.picviewer_details_pic_size)).endsWith("300×200"));
		assertEquals(url("/b.png"), text(details.findViewById(R.id.picviewer_pic_details_add)));
	}

	private void browserPrefsDownloadPath(File folder) {
		// commit() writes at once, so the path is in place before the viewer opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("download_path", folder.getPath()).commit();
	}

	private static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// Null until a toast has shown; callers compare with the constant first, so null simply
		// fails to match.
		return text == null ? null : text.toString();
	}

	// Job 4: the thumbnail grid, where a tap jumps to that picture.
	@Test
	public void aThumbnailTapJumpsToThatPicture() throws Exception {
		openPages();
		toolbar(2);
		GridView grid = viewer.picList;
		// The grid is filled asynchronously, one thumbnail for each of the three pages.
		waitFor("the thumbnails load", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, viewer.picSwitcher.getVisibility());
		grid.performItemClick(null, 2, 0);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, viewer.picSwitcher.getVisibility());
		assertEquals(2, viewer.picSwitcher.getCurrentItem());
		assertEquals("3/3", text(viewer.picNumsText));
	}

	// Job 4: "download all" saves every picture into a folder named in its dialog, under the folder chosen.
	@Test
	public void downloadAllSavesEveryPictureIntoTheFolderItAsksFor() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// mkdirs must return true, so the folder is new in this test's storage.
		assertTrue(new File(root, "Pictures").mkdirs());
		openPages();
		toolbar(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The path button closes the dialog and starts the FileChooser for a folder.
		dialog.findViewById(R.id.picviewer_download_all_path_bt).performClick();
		assertFalse(dialog.isShowing());
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, shadowOf(viewer).getNextStartedActivity())
				.setup().get();
		frames();
		ListView folders = chooser.findViewById(R.id.file_chooser);
		// Row positions follow dirNames, so the index of "Pictures" finds its row.
		folders.getChildAt(chooser.dirNames.indexOf("Pictures")).performClick();
		chooser.findViewById(R.id.file_back_confirm).performClick();

		// Reopening the dialog shows the folder just chosen.
		toolbar(4);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		File pictures = new File(root, "Pictures");
		assertEquals(pictures.getPath(), text(dialog.findViewById(R.id.picviewer_download_all_path_tv)));
		((EditText) dialog.findViewById(R.id.picviewer_download_all_name_edit)).setText("相册");
		dialog.findViewById(R.id.picviewer_donwload_all_handle_confirm).performClick();
		waitFor("all are saved", () -> browser.getString(R.string.picviewer_pic_save_done).equals(toast()));
		List<String> saved = new ArrayList<>();
		for (File file : new File(pictures, "相册").listFiles()) {
			// Arrays compare by identity, so contents are turned into strings that List.contains
			// can match.
			saved.add(Arrays.toString(Files.readAllBytes(file.toPath())));
		}
		// Exactly three files: one per page, and none for the tiny picture.
		assertEquals(3, saved.size());
		for (String picture : new String[] {"/a.png", "/b.png", "/c.png"}) {
			assertTrue(picture + " is saved", saved.contains(Arrays.toString(served.get(picture))));
		}
	}
}
