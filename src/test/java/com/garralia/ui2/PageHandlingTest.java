/*
 * Robolectric tests drive the browser activity by calling the WebView callbacks, shadows and
 * dialogs that a real engine and user would, checking long-press actions, page loading and errors,
 * page dialogs, full-screen video, file upload, exit, crash recovery, per-page work and toolbar
 * swipes. One local HttpServer, started once for the whole class, serves the bytes held in the
 * static picture field, so image saving runs over real HTTP. Helpers replay what a WebView reports
 * in the order the browser expects: a link override, then page started (waiting for any new
 * safety-check thread), then page finished. The main looper is idled after each step so work the
 * browser posted runs before the assertions. Other helpers answer dialogs, read the history
 * database, switch connectivity and trap System.exit.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.host.ShadowPageWebView;
import com.garralia.local.CrashHandler;
import com.garralia.local.GestureWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** Issue 3, jobs 9-15: the long-press popup, page loading, upload, exit, crash recovery, every page, the toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPageWebView.class)
public class PageHandlingTest extends ServicesTest {
	/** A picture host of this test: /pic/* answers with {@link #picture}, anything else with 404. */
	private static HttpServer host;
	/**
	 * Volatile because the server's handler thread reads it while test methods assign it on the
	 * test thread; left null, even /pic/ paths answer 404.
	 */
	static volatile byte[] picture;

	@BeforeClass
	public static void startServices() throws Exception {
		// Port 0 lets the system pick a free port, which hostUrl reads back; a backlog of 0 means
		// the system default.
		host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context on "/" receives every path; only paths beginning with /pic/ get a body, and
		// only while picture is set.
		host.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().startsWith("/pic/") ? picture : null;
			// A length of -1 tells HttpServer that no body follows, as the 404 needs; for 200 the
			// exact byte count is declared before anything is written.
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			// Closing the response stream ends the exchange, so try-with-resources finishes it on
			// both the 200 and the 404 branch.
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		host.start();
	}

	@AfterClass
	public static void stopServices() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		host.stop(0);
	}

	static QingBrowser start() {
		// A launcher intent, as the home screen sends, so each test starts the browser the way a
		// user would.
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static String hostUrl(String path) {
		return "http://127.0.0.1:" + host.getAddress().getPort() + path;
	}

	static ShadowPageWebView page(WebView view) {
		// Returns the ShadowPageWebView named in @Config, which gives the title setter, loaded-URL
		// list and stop counter that these tests read.
		return Shadow.extract(view);
	}

	static WebViewClient client(WebView view) {
		// The client the browser installed on the view; calling its methods stands in for the
		// WebView engine reporting events.
		return shadowOf(view).getWebViewClient();
	}

	static WebChromeClient chrome(WebView view) {
		return shadowOf(view).getWebChromeClient();
	}

	/** A link tapped in the current page: it opens as the window's next page, which the WebView reports loaded. */
	static GestureWebView follow(QingBrowser browser, String url, String title) throws InterruptedException {
		GestureWebView from = browser.currentWebView();
		// The hit-test result is set first because the browser may read it while deciding how to
		// handle the URL, as after a real tap on an anchor.
		shadowOf(from).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
		client(from).shouldOverrideUrlLoading(from, url);
		// Idling runs what the browser posted for opening the link, such as creating the next
		// page.
		ShadowLooper.idleMainLooper();
		GestureWebView page = browser.currentWebView();
		// The link must open in a different WebView instance, not replace the current one.
		assertNotSame(from, page);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The title is set before the load is reported so that the finish handling sees it; the
		// history test expects it in the row.
		page(page).setTitle(title);
		loaded(browser, page, url);
		return page;
	}

	/** The WebView reports a load: started (the site check runs), then finished. */
	static void loaded(QingBrowser browser, GestureWebView page, String url) throws InterruptedException {
		started(browser, page, url);
		client(page).onPageFinished(page, url);
		ShadowLooper.idleMainLooper();
	}

	static void started(QingBrowser browser, GestureWebView page, String url) throws InterruptedException {
		// The thread field is read before onPageStarted so that only a thread started by this load
		// is joined (for up to 10 s); a stale one is left alone.
		Thread before = browser.safetyCheckThread;
		client(page).onPageStarted(page, url, null);
		if (browser.safetyCheckThread != before) browser.safetyCheckThread.join(10000);
		// Idling afterwards runs whatever the check thread posted back to the main thread.
		ShadowLooper.idleMainLooper();
	}

	/** Polls (main looper idled between polls) for up to 10 s. */
	static void await(String what, BooleanSupplier done) throws InterruptedException {
		// 100 polls of 100 ms give the 10 s bound; the loop stops as soon as the condition holds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// The condition is read once more here, so one that turns true on the last poll still
		// passes and a failure carries the message.
		assertTrue(what, done.getAsBoolean());
	}

	static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// An opaque fixed colour; the bytes are later compared with the saved file, and the 40x30
		// size is checked on the crop bitmap.
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the same bitmap always gives
		// the same bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so asserting it shows keeps a stale dialog
		// from being read.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the latest dialog, which closes. */
	static void answer(int id) {
		Dialog dialog = latestDialog();
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Checks that each button used also closes its dialog once the looper has run.
		assertFalse(dialog.isShowing());
	}

	/** Long-presses the page where the WebView finds the hit (a link or an image), then a popup button. */
	static Button longPress(QingBrowser browser, GestureWebView page, int type, String extra, int button) {
		// The popup's content depends on the hit type, so the result is set before the long click.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// The listener the browser set on the view is called directly, as a real long press would.
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		ShadowLooper.idleMainLooper();
		assertTrue(browser.longPressPopup.isShowing());
		// The button is returned unclicked; the same ids serve different actions for link and
		// image hits, as the tests show.
		return browser.longPressPopup.getContentView().findViewById(button);
	}

	static PopupWindow latestPopup() {
		// The most recent popup the application showed, which after a save is the saved-picture
		// tip.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static boolean tipShows() {
		// Both checks together identify the tip: a showing popup that contains the open_file
		// button.
		return latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.open_file) != null;
	}

	/** The saved-picture tip's button views the file. */
	static void viewFromTip(QingBrowser browser, File saved) {
		latestPopup().getContentView().findViewById(R.id.open_file).performClick();
		// getNextStartedActivity consumes the intent, so later checks only see intents started
		// after this one.
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals("image/*", view.getType());
	}

	static void setOnline(QingBrowser browser, boolean online) {
		ConnectivityManager network = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are set on every call so no default connected entry is left;
		// "online" means Wi-Fi connected and mobile always disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean on = online && type == ConnectivityManager.TYPE_WIFI;
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
	}

	/** History rows "title|website|date", or the input-history words. */
	static List<String> rows(Context context, boolean input) {
		// A new DAO per call, closed at the end, so each call reads what is in the database at
		// that moment.
		CollectionsDao dao = new CollectionsDao(context).open();
		Cursor cursor = input ? dao.queryAllInputHistory() : dao.queryHistory();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			rows.add(input ? cursor.getString(cursor.getColumnIndex("webtitle")) : cursor.getString(cursor.getColumnIndex("webtitle"))
					+ "|" + cursor.getString(cursor.getColumnIndex("website")) + "|" + cursor.getString(cursor.getColumnIndex("date")));
		}
		cursor.close();
		dao.close();
		return rows;
	}

	static void back(QingBrowser browser) {
		// onKeyDown is called directly with a down event, rather than dispatching the key through
		// the window.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Runs what ends the process with System.exit trapped; returns the exit status. */
	static int exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// Every permission check passes, but checkExit turns System.exit into a SecurityException
		// whose message is the status, so the JVM running the tests keeps going.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("" + status); }
		});
		try {
			action.run();
			// The action returned normally, so nothing called System.exit and the test fails.
			throw new AssertionError("the process goes on");
		} catch (SecurityException exit) {
			// The status comes back from the message: exit(0) gives "0", which parses to 0.
			return Integer.parseInt(exit.getMessage());
		} finally {
			// The earlier manager is restored on every path, including the failure above.
			System.setSecurityManager(before);
		}
	}

	/** The page's dialog was answered "cancel" (the host's JsResult keeps that). */
	static boolean cancelled(JsResult result) {
		// Robolectric's shadow records whether cancel was called on the result.
		return ((ShadowJsResult) Shadow.extract(result)).wasCancelled();
	}

	// Job 9: a long-pressed link opens in a new window or is copied; "view all images" opens the page's pictures.
	@Test
	public void longPressedLinkOpensOrIsCopiedAndAllImagesAreViewed() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/gallery.html", "Gallery");
		String link = "http://www.example.com/next.html";
		// For a link hit, the crop_the_img button copies the link: the clipboard holds it and a
		// toast confirms.
		longPress(browser, page, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.id.crop_the_img).performClick();
		assertFalse(browser.longPressPopup.isShowing());
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(browser.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

		String first = "http://www.example.com/1.jpg", second = "http://www.example.com/2.jpg";
		// For an image hit, the search_keyword button injects a javascript: URL that walks the
		// page's img elements.
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, second, R.id.search_keyword).performClick();
		List<String> loaded = page(page).getLoadedUrls();
		assertTrue(loaded.get(loaded.size() - 1).startsWith("javascript:var img=document.getElementsByTagName('img')"));
		// The page runs the script: one bridge call per image, the last one marked.
		PageScriptInterface bridge = (PageScriptInterface) shadowOf(page).getJavascriptInterface("reload");
		// The bridge registered under the name "reload"; a call not marked as the last starts
		// nothing, so URLs are gathered until the flagged one.
		bridge.getImgUrls(first, false);
		assertNull(shadowOf(browser).peekNextStartedActivity());
		bridge.getImgUrls(second, true);
		Intent viewer = shadowOf(browser).getNextStartedActivity();
		assertEquals(OnlinePicViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("Gallery", viewer.getStringExtra("SERIES_TITLE"));
		// INDEX 1 is the place of the long-pressed image (second) in the gathered list [first,
		// second].
		assertEquals(1, viewer.getIntExtra("INDEX", -1));
		assertEquals(Arrays.asList(first, second), viewer.getStringArrayListExtra("URL"));

		// For a link hit, saveimage opens the link in another page; the test expects page index 1
		// and the link loaded there.
		longPress(browser, page, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.id.saveimage).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, browser.currentPageIndex);
		assertEquals(link, shadowOf(browser.currentWebView()).getLastLoadedUrl());
	}

	// Job 9: a long-pressed image is saved from its server into the download folder, or cropped.
	@Test
	public void longPressedImageIsSavedOrCropped() throws Exception {
		// Set before the save request so the server hands out these exact bytes.
		picture = png(40, 30);
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, hostUrl("/pic/cat.jpg"), R.id.saveimage).performClick();
		// Saving runs off the main thread, so the test polls until the tip appears.
		await("the saved tip shows", PageHandlingTest::tipShows);
		File saved = new File(browser.savedPicturePath);
		assertEquals(new File(browser.defaultDownloadPath), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		// The file holds exactly the served bytes, even though it is named .jpg and the body is a
		// PNG.
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		viewFromTip(browser, saved);
		// A picture the server does not have: the user is told.
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, hostUrl("/gone.png"), R.id.saveimage).performClick();
		// "/gone.png" lacks the /pic/ prefix, so the server answers 404 and the save-failed toast
		// is expected.
		await("the failure is told", () -> browser.getString(R.string.save_pic_failed).equals(ShadowToast.getTextOfLatestToast()));

		longPress(browser, page, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, hostUrl("/pic/dog.png"), R.id.crop_the_img).performClick();
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
		// The static crop bitmap is the decoded 40x30 picture from /pic/dog.png.
		assertEquals(40, QingBrowser.cropBitmap.getWidth());
		assertEquals(30, QingBrowser.cropBitmap.getHeight());
		// The crop screen, built from the started intent, does not finish at once, so it accepted
		// the static bitmap.
		assertFalse(Robolectric.buildActivity(CropActivity.class, started).setup().get().isFinishing());
	}

	// Job 10: progress while loading, and the 15 s timeout stops a page that does not finish.
	@Test
	public void progressShowsAndASlowPageIsStoppedAfterFifteenSeconds() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		started(browser, page, "http://www.example.com/slow.html");
		// While loading, the address field shows the page_loading text instead of the URL.
		assertEquals(browser.getString(R.string.page_loading), browser.addressEdit.getText().toString());
		chrome(page).onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, browser.loadingBar.getVisibility());
		assertEquals(40, browser.loadingBar.getProgress());
		// scheduledExecutionTime is when the task was last set to run; a little test time has
		// passed since the start, so the remaining delay lies just under 15000 ms.
		long due = browser.pageTimerTask.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("due in " + due, due > 14000 && due <= 15000);
		// 15 s later the timer runs the task on its own thread; the page is still loading.
		List<Throwable> failures = new ArrayList<>();
		// The task runs on a thread named like the timer's, off the main thread; the handler
		// gathers any exception it throws instead of losing it.
		Thread timer = new Thread(browser.pageTimerTask, "Timer");
		timer.setUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		timer.start();
		timer.join();
		// An empty list means the task ran without throwing.
		assertEquals(Arrays.asList(), failures);
		// Idling runs what the task posted to the main thread: one stopLoading and the bar hidden.
		ShadowLooper.idleMainLooper();
		assertEquals(1, page(page).getStopLoadingInvocations());
		assertEquals(View.GONE, browser.loadingBar.getVisibility());

		// A page that finishes after a redirect: the first start's timer is stopped; the bar goes at 85 %,
		// the address shows the title, later progress is ignored.
		started(browser, page, "http://www.example.com/redirect.html");
		// The Timer made by the first start; after the second start, scheduling on it must throw
		// IllegalStateException, which java.util.Timer does once cancelled.
		Timer first = browser.pageTimer;
		started(browser, page, "http://www.example.com/fast.html");
		try {
			first.schedule(new TimerTask() { @Override public void run() {} }, 60000);
			throw new AssertionError("the first timer still runs");
		} catch (IllegalStateException stopped) {
		}
		chrome(page).onProgressChanged(page, 60);
		assertEquals(View.VISIBLE, browser.loadingBar.getVisibility());
		// The bar stays at 60 and goes at 85, so the hiding threshold lies between them.
		chrome(page).onProgressChanged(page, 85);
		assertEquals(View.GONE, browser.loadingBar.getVisibility());
		page(page).setTitle("Fast");
		client(page).onPageFinished(page, "http://www.example.com/fast.html");
		assertEquals("Fast", browser.addressEdit.getText().toString());
		// Once the page has finished, later progress reports no longer bring the bar back.
		chrome(page).onProgressChanged(page, 50);
		assertEquals(View.GONE, browser.loadingBar.getVisibility());
	}

	// Job 10: offline, assets/error.html (retry through the bridge); online, 403/404 ask, server errors retry.
	@Test
	public void loadErrorsShowTheErrorPageAskOrRetry() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		// With no network the browser shows the asset error page whatever code is reported, even
		// 404.
		setOnline(browser, false);
		String failing = "http://www.example.com/news.html";
		client(page).onReceivedError(page, 404, "net::ERR_INTERNET_DISCONNECTED", failing);
		assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = browser.getAssets().open("error.html")) {
			// The asset's button calls window.reload.retry, the same bridge name the browser
			// registers.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("onclick=\"window.reload.retry()\""));
		}
		((PageScriptInterface) shadowOf(page).getJavascriptInterface("reload")).retry(); // its retry button
		// After retry the failed URL is loaded again.
		ShadowLooper.idleMainLooper();
		assertEquals(failing, shadowOf(page).getLastLoadedUrl());

		setOnline(browser, true);
		client(page).onReceivedError(page, 404, "Not Found", "http://www.example.com/missing.html");
		// Online, a 404 opens a dialog titled with the code; answering yes reloads once.
		assertEquals("404", text(latestDialog(), R.id.located_title));
		assertEquals(browser.getString(R.string.safe_notfound), text(latestDialog(), R.id.located_messege));
		answer(R.id.located_yes);
		assertEquals(1, shadowOf(page).getReloadInvocations());
		// A minimal main-frame request; the interface requires every method, and headers are not
		// needed here.
		WebResourceRequest request = new WebResourceRequest() {
			@Override public Uri getUrl() { return Uri.parse("http://www.example.com/secret.html"); }
			@Override public boolean isForMainFrame() { return true; }
			@Override public boolean isRedirect() { return false; }
			@Override public boolean hasGesture() { return true; }
			@Override public String getMethod() { return "GET"; }
			@Override public Map<String, String> getRequestHeaders() { return null; }
		};
		// A 403 arrives through onReceivedHttpError; answering no stops the load.
		client(page).onReceivedHttpError(page, request, new WebResourceResponse("text/html", "utf-8", 403, "Forbidden", null, null));
		assertEquals("403", text(latestDialog(), R.id.located_title));
		assertEquals(browser.getString(R.string.safe_forbid), text(latestDialog(), R.id.located_messege));
		answer(R.id.located_no);
		assertEquals(1, page(page).getStopLoadingInvocations());
		client(page).onReceivedError(page, 503, "Service Unavailable", "http://www.example.com/busy.html");
		// A 503 asks nothing: the URL is loaded again directly.
		assertEquals("http://www.example.com/busy.html", shadowOf(page).getLastLoadedUrl());
		client(page).onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://nowhere.example/");
		// A host lookup failure gives the error page even while online.
		assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
	}

	// Job 10: the SSL, JavaScript (alert, confirm, prompt) and location dialogs answer the page.
	@Test
	public void pageDialogsAnswerThePage() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		List<String> answers = new ArrayList<>();
		// Records each handler call, so the answers can be checked in order.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override public void proceed() { answers.add("proceed"); }
			@Override public void cancel() { answers.add("cancel"); }
		};
		// A null certificate is enough for the constructor; only the error type and URL are given.
		SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.example.com/");
		client(page).onReceivedSslError(page, handler, error);
		assertEquals(browser.getString(R.string.safe_tips), text(latestDialog(), R.id.located_title));
		answer(R.id.located_yes);
		client(page).onReceivedSslError(page, handler, error);
		answer(R.id.located_no);
		// Yes calls proceed; no leaves the handler untouched, and instead the page stops loading
		// and is paused.
		assertEquals(Arrays.asList("proceed"), answers);
		assertEquals(1, page(page).getStopLoadingInvocations());
		assertTrue(shadowOf(page).wasOnPauseCalled());

		List<JsResult> done = new ArrayList<>();
		// done::add records the result whenever the browser confirms or cancels it.
		JsResult alert = new JsResult(done::add);
		assertTrue(chrome(page).onJsAlert(page, "http://www.example.com/", "Saved!", alert));
		assertEquals("Saved!", text(latestDialog(), R.id.located_messege));
		// The alert's result is answered as soon as the dialog shows, before any button is
		// clicked.
		assertEquals(Arrays.asList(alert), done);
		answer(R.id.located_yes);
		JsResult yes = new JsResult(done::add), no = new JsResult(done::add);
		assertTrue(chrome(page).onJsConfirm(page, "http://www.example.com/", "Delete it?", yes));
		assertEquals("Delete it?", text(latestDialog(), R.id.located_messege));
		answer(R.id.located_yes);
		// Yes confirms the result, so getResult is true.
		assertTrue(done.contains(yes) && yes.getResult());
		chrome(page).onJsConfirm(page, "http://www.example.com/", "Delete it?", no);
		answer(R.id.located_no);
		assertTrue(cancelled(no));
		JsPromptResult prompt = new JsPromptResult(done::add), dropped = new JsPromptResult(done::add);
		assertTrue(chrome(page).onJsPrompt(page, "http://www.example.com/", "Your name?", "", prompt));
		((EditText) latestDialog().findViewById(R.id.keyword_edit)).setText("  Ming ");
		// The entered text "  Ming " reaches the page trimmed to "Ming".
		answer(R.id.keyword_edit_ok);
		assertEquals("Ming", prompt.getStringResult());
		chrome(page).onJsPrompt(page, "http://www.example.com/", "Your name?", "", dropped);
		answer(R.id.keyword_edit_cancle);
		assertTrue(cancelled(dropped));
		// BACK closes the prompt and the confirm dialog as their cancel buttons do.
		JsPromptResult backed = new JsPromptResult(done::add);
		chrome(page).onJsPrompt(page, "http://www.example.com/", "Your name?", "", backed);
		// BACK is pressed on the dialog itself; the result must end up cancelled, as with the
		// cancel button.
		latestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(cancelled(backed));
		JsResult backedConfirm = new JsResult(done::add);
		chrome(page).onJsConfirm(page, "http://www.example.com/", "Delete it?", backedConfirm);
		latestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(cancelled(backedConfirm));

		List<String> granted = new ArrayList<>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(origin + " " + allow + " " + retain);
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		// The message is the origin followed directly by the located_request text.
		assertEquals("http://maps.example.com/" + browser.getString(R.string.located_request), text(latestDialog(), R.id.located_messege));
		answer(R.id.located_yes);
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		answer(R.id.located_no);
		// Yes grants and remembers the answer (true true); no refuses and does not remember it
		// (false false).
		assertEquals(Arrays.asList("http://maps.example.com/ true true", "http://maps.example.com/ false false"), granted);
		// With asking turned off in the settings, nothing is asked.
		browser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("located_permit", false).commit();
		// commit writes synchronously, so the setting is in place for the next prompt; no new
		// dialog may appear after it.
		Dialog before = ShadowDialog.getLatestDialog();
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	// Job 10: HTML5 video goes full screen in landscape and comes back.
	@Test
	public void html5VideoGoesFullScreenAndBack() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://video.example.com/", "Video");
		List<String> hidden = new ArrayList<>();
		View video = new FrameLayout(browser);
		// The callback records when the browser hides this view.
		chrome(page).onShowCustomView(video, () -> hidden.add("video"));
		FrameLayout html5 = browser.findViewById(R.id.html5_layot);
		assertEquals(View.VISIBLE, html5.getVisibility());
		// The video view is put into the html5 container while the main layout and toolbar are
		// hidden.
		assertSame(html5, video.getParent());
		assertEquals(View.GONE, browser.mainLayout.getVisibility());
		assertEquals(View.GONE, QingBrowser.toolBar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
		// A second request while the video is shown is turned down; the shown one stays.
		chrome(page).onShowCustomView(new FrameLayout(browser), () -> hidden.add("second"));
		// A second request while a video shows is refused at once: its callback runs first, and
		// the shown view stays.
		assertSame(html5, video.getParent());
		chrome(page).onHideCustomView();
		assertEquals(View.GONE, html5.getVisibility());
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, browser.mainLayout.getVisibility());
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());
		// "second" comes first because it was refused at once; "video" follows only when the view
		// is hidden.
		assertEquals(Arrays.asList("second", "video"), hidden);
	}

	/** The media store: the file behind each content URI; scanning a file gives it one. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can preload rows and read them; fileInputGetsThePhotoOrThePickedFile
		 * clears it first.
		 */
		static final Map<String, String> files = new HashMap<>();
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) {
			// Each call gets the next id, 100 plus the current count: the first call gives
			// .../100, the next .../101.
			Uri uri = Uri.parse("content://media/external/images/media/" + (100 + files.size()));
			// The argument is stored as the file path behind the new URI, which query reports
			// later.
			files.put(uri.toString(), arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A known URI gives one row holding its path; an unknown one gives an empty cursor,
			// the "no row" case.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (files.containsKey(uri.toString())) cursor.addRow(new Object[] { files.get(uri.toString()) });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The page's file input opens the chooser; the chosen result goes back to the page. */
	static Uri[] choose(QingBrowser browser, GestureWebView page, int result, Intent data, Consumer<Intent> camera) {
		List<Uri[]> given = new ArrayList<>();
		// True means the browser kept the callback; given collects what it later hands back to the
		// page.
		assertTrue(chrome(page).onShowFileChooser(page, given::add, null));
		ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
		// The chooser is started for result with request code 1.
		assertEquals(1, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// The first initial intent is the camera's; the consumer stands in for the camera app.
		camera.accept((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]);
		// Delivers the result to the activity as if the chooser returned it.
		shadowOf(browser).receiveResult(chooser.intent, result, data);
		// Exactly one value is passed back to the page for each chooser.
		assertEquals(1, given.size());
		return given.get(0);
	}

	// Job 11: a page's file input gets the camera's photo, a gallery picture's file, a document, or nothing.
	@Test
	public void fileInputGetsThePhotoOrThePickedFile() throws Exception {
		MediaProvider.files.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://upload.example.com/", "Upload");
		File[] photo = new File[1];
		Uri[] chosen = choose(browser, page, Activity.RESULT_OK, null, camera -> {
			// The camera writes the photo where it was asked to and returns no data.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The output URI was registered by the provider's call, so its stored path is where
			// the camera must write.
			photo[0] = new File(MediaProvider.files.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()));
			try {
				Files.write(photo[0].toPath(), png(4, 4));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		// With no data returned, the page gets the file URI of the photo just written.
		assertArrayEquals(new Uri[] { Uri.fromFile(photo[0]) }, chosen);
		MediaProvider.files.put("content://media/external/images/media/7", "/sdcard/DCIM/Camera/IMG_1.jpg");
		chosen = choose(browser, page, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")), c -> {});
		// A gallery URI whose row has a path reaches the page as a file URI.
		assertArrayEquals(new Uri[] { Uri.fromFile(new File("/sdcard/DCIM/Camera/IMG_1.jpg")) }, chosen);
		// A picture the media store has no row for goes to the page as its content address.
		Uri unknown = Uri.parse("content://media/external/images/media/8");
		assertArrayEquals(new Uri[] { unknown }, choose(browser, page, Activity.RESULT_OK, new Intent().setData(unknown), c -> {}));
		Uri document = Uri.parse("content://com.example.docs/document/9");
		assertArrayEquals(new Uri[] { document }, choose(browser, page, Activity.RESULT_OK, new Intent().setData(document), c -> {}));
		// A cancelled chooser passes null to the page.
		assertNull(choose(browser, page, Activity.RESULT_CANCELED, null, c -> {}));
	}

	// Job 12: the exit dialog on BACK: "don't show again" is stored; "clear traces" clears the histories on exit.
	@Test
	public void exitDialogStoresItsChoicesAndClearsTraces() throws Exception {
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/", "Example");
		CollectionsDao dao = new CollectionsDao(browser).open();
		// An input-history row, so that clearing both tables can be checked.
		dao.insertInputHistory("example");
		dao.close();
		back(browser);
		// The first BACK leaves the followed page for the home page; the second asks before
		// exiting.
		back(browser);
		Dialog dialog = latestDialog();
		assertEquals(browser.getString(R.string.exit_tips), text(dialog, R.id.located_title));
		CheckBox never = dialog.findViewById(R.id.never_show), clear = dialog.findViewById(R.id.clear_trace);
		SharedPreferences shown = browser.getSharedPreferences("show_close_window", Context.MODE_PRIVATE);
		// Each click stores the flag at once; the opposite defaults make a missing key fail the
		// check.
		never.performClick();
		assertFalse(shown.getBoolean("show", true));
		never.performClick();
		assertTrue(shown.getBoolean("show", false));
		assertFalse(clear.isChecked());
		// Answering no closes the dialog without clearing either history.
		answer(R.id.located_no);
		assertEquals(1, rows(browser, false).size());
		assertEquals(1, rows(browser, true).size());

		back(browser);
		Dialog again = latestDialog();
		((CheckBox) again.findViewById(R.id.clear_trace)).performClick();
		((CheckBox) again.findViewById(R.id.never_show)).performClick();
		// With clear_trace and never_show both checked, yes exits with status 0 and empties both
		// tables.
		assertEquals(0, exitStatus(() -> again.findViewById(R.id.located_yes).performClick()));
		assertTrue(browser.isFinishing());
		assertEquals(0, rows(browser, false).size());
		assertEquals(0, rows(browser, true).size());

		// The next time, BACK on the home page exits at once, clearing again.
		QingBrowser next = start();
		follow(next, "http://www.example.com/", "Example");
		back(next);
		Dialog before = ShadowDialog.getLatestDialog();
		// never_show was stored, so BACK on the home page exits with no new dialog and clears the
		// new history row.
		assertEquals(0, exitStatus(() -> back(next)));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(next.isFinishing());
		assertEquals(0, rows(next, false).size());
	}

	// Job 13: a crash writes the log and the crash flag; the next start offers to reopen the page.
	@Test
	public void crashIsLoggedAndTheNextStartOffersThePage() throws Exception {
		// A mounted external storage is set so the crash log can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/crashy.html", "Crashy");
		CrashHandler handler = CrashHandler.getInstance();
		assertSame("MyApplication installs the handler", handler, Thread.getDefaultUncaughtExceptionHandler());
		// What the handler does with a crash, short of ending the process.
		Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		// The private handler method is called through reflection, which avoids uncaughtException
		// and so keeps the process alive; it reports true.
		assertEquals(true, handle.invoke(handler, new IllegalStateException("boom", new NullPointerException("cause"))));
		SharedPreferences crash = browser.getSharedPreferences("crash", Context.MODE_PRIVATE);
		// The flag is written off the test thread, so the test waits for it.
		await("the crash flag is set", () -> crash.getBoolean("crash", false));
		// The flag thread loops until the process ends; here the process goes on.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// The looper is found through its thread's class name and quit safely so the thread
			// stops.
			if (looper.getThread().getClass().getSimpleName().equals("CrashFlagThread")) looper.quitSafely();
		}
		// The private static log folder is read through reflection.
		Field dir = CrashHandler.class.getDeclaredField("crashLogDir");
		dir.setAccessible(true);
		File[] logs = new File((String) dir.get(null)).listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().startsWith("crash-") && logs[0].getName().endsWith(".log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		// The log holds device fields and the whole cause chain, not just the top exception.
		assertTrue(log.contains("MODEL=") && log.contains("IllegalStateException: boom") && log.contains("NullPointerException: cause"));

		QingBrowser next = start();
		Dialog dialog = latestDialog();
		assertEquals(next.getString(R.string.page_recover), text(dialog, R.id.located_title));
		// The next start clears the flag while offering the page.
		assertFalse(crash.getBoolean("crash", true));
		answer(R.id.located_yes);
		assertEquals("http://www.example.com/crashy.html", shadowOf(next.currentWebView()).getLastLoadedUrl());
		// A crash on the error page offers nothing.
		crash.edit().putBoolean("crash", true).putString("crashUrl", "file:///android_asset/error.html").commit();
		start();
		// A crash recorded on the error page offers nothing: the latest dialog is still the
		// earlier one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	// Job 14: each page finished writes a history row, has its ads removed, and takes the page colours.
	@Test
	public void everyPageIsRecordedCleanedOfAdsAndColoured() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		// The default time zone formats today's date, which must match the row's date field.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(Arrays.asList("Page A|http://www.example.com/a.html|" + today), rows(browser, false));
		List<String> scripts = page(page).getLoadedUrls();
		// With the default settings the ad script, which hides divs, runs, and no background
		// colour is set.
		assertTrue(scripts.stream().anyMatch(s -> s.startsWith("javascript:") && s.contains("divs[i].style.display='none'")));
		assertFalse(scripts.stream().anyMatch(s -> s.contains("backgroundColor")));
		// The same page finished again, a page without a title, and the error page: no new rows.
		client(page).onPageFinished(page, "http://www.example.com/a.html");
		// Finishing the same page again, an empty title and a null title on the error page add no
		// rows.
		page(page).setTitle("");
		loaded(browser, page, "http://www.example.com/untitled.html");
		page(page).setTitle(null);
		loaded(browser, page, "file:///android_asset/error.html");
		assertEquals(1, rows(browser, false).size());

		// Night mode, ads kept and history blocked, as the settings say at the next start; then a web background.
		browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", true).commit();
		// The settings are stored before a new start so that it reads them.
		browser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("blockAD", false).commit();
		browser.getSharedPreferences("block_history", Context.MODE_PRIVATE).edit().putBoolean("block_history", true).commit();
		scripts = page(follow(start(), "http://www.example.com/b.html", "Page B")).getLoadedUrls();
		assertTrue(scripts.stream().anyMatch(s -> s.contains("backgroundColor='#2D2D2D'")));
		assertFalse(scripts.stream().anyMatch(s -> s.contains("divs[i].style.display='none'")));
		// With history blocked, page B adds no row.
		assertEquals(1, rows(browser, false).size());
		browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", false).commit();
		browser.getSharedPreferences("webbg", Context.MODE_PRIVATE).edit().putInt("webbg", 3).commit();
		scripts = page(follow(start(), "http://www.example.com/c.html", "Page C")).getLoadedUrls();
		assertTrue(scripts.stream().anyMatch(s -> s.contains("backgroundColor='#FFB6C1'")));
	}

	static void swipe(View view, float fromY, float toY) {
		// Down and up 100 ms apart at x=100; only the y change matters: 10 px upward leaves the
		// toolbar, 50 px hides it.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	// Job 15: swiping a page up hides the top toolbar, swiping down shows it; not on the home page.
	@Test
	public void verticalSwipeHidesAndShowsTheToolbar() throws Exception {
		QingBrowser browser = start();
		View toolbar = browser.findViewById(R.id.tool_bar);
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		swipe(page, 300, 290);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		swipe(page, 300, 250);
		assertEquals(View.GONE, toolbar.getVisibility());
		swipe(page, 250, 300);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		back(browser);
		// After BACK to the home page the static flag is set and the toolbar is hidden.
		assertTrue(QingBrowser.blankPage);
		assertEquals(View.GONE, toolbar.getVisibility());
		// On the home page a downward swipe no longer shows the toolbar.
		swipe(page, 250, 300);
		assertEquals(View.GONE, toolbar.getVisibility());
	}
}
