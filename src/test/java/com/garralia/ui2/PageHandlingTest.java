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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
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

import services.LocalServices;

/** Issue 3, jobs 9-15: the long-press popup, page loading, upload, exit, crash recovery, every page, the toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPageWebView.class)
public class PageHandlingTest {
	private static LocalServices services;
	/** A picture host of this test: /pic/* answers with {@link #picture}, anything else with 404. */
	private static HttpServer host;
	static volatile byte[] picture;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
		host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().startsWith("/pic/") ? picture : null;
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		host.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
		host.stop(0);
	}

	/** The activity's statics outlive it in one test JVM; a new process starts with these. */
	@Before
	public void freshProcess() {
		QingBrowser.inFullScreenMode = false;
		QingBrowser.blankPage = true;
		QingBrowser.pageNavigable = true;
		QingBrowser.cropBitmap = null;
	}

	static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static String hostUrl(String path) {
		return "http://127.0.0.1:" + host.getAddress().getPort() + path;
	}

	static ShadowPageWebView page(WebView view) {
		return Shadow.extract(view);
	}

	static WebViewClient client(WebView view) {
		return shadowOf(view).getWebViewClient();
	}

	static WebChromeClient chrome(WebView view) {
		return shadowOf(view).getWebChromeClient();
	}

	/**
	 * A link tapped in the current page: the app opens it as the window's next page, and the WebView
	 * reports the page (with its title) loaded.
	 */
	static GestureWebView follow(QingBrowser browser, String url, String title) throws InterruptedException {
		GestureWebView from = browser.currentWebView();
		shadowOf(from).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
		client(from).shouldOverrideUrlLoading(from, url);
		ShadowLooper.idleMainLooper();
		GestureWebView page = browser.currentWebView();
		assertNotSame(from, page);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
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
		Thread before = browser.workerThread;
		client(page).onPageStarted(page, url, null);
		if (browser.workerThread != before) browser.workerThread.join(10000);
		ShadowLooper.idleMainLooper();
	}

	/** Polls (main looper idled between polls) for up to 10 s. */
	static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(what, done.getAsBoolean());
	}

	static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses the page where the WebView finds the given hit (a link or an image). */
	static void longPress(QingBrowser browser, GestureWebView page, int type, String extra) {
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		ShadowLooper.idleMainLooper();
		assertTrue(browser.popupB.isShowing());
	}

	static Button popupButton(QingBrowser browser, int id) {
		return browser.popupB.getContentView().findViewById(id);
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void setOnline(QingBrowser browser, boolean online) {
		ConnectivityManager network = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, online, state));
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
						NetworkInfo.State.DISCONNECTED));
	}

	/** History rows "title|website|date", oldest first. */
	static List<String> history(Context context) {
		CollectionsDao dao = new CollectionsDao(context).open();
		Cursor cursor = dao.queryHistory();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex("webtitle")) + "|" + cursor.getString(cursor.getColumnIndex("website"))
					+ "|" + cursor.getString(cursor.getColumnIndex("date")));
		}
		cursor.close();
		dao.close();
		return rows;
	}

	static int inputHistoryCount(Context context) {
		CollectionsDao dao = new CollectionsDao(context).open();
		Cursor cursor = dao.queryAllInputHistory();
		int count = cursor.getCount();
		cursor.close();
		dao.close();
		return count;
	}

	/** Runs what ends the process with System.exit trapped; returns the exit status. */
	static int exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("" + status); }
		});
		try {
			action.run();
			throw new AssertionError("the process goes on");
		} catch (SecurityException exit) {
			return Integer.parseInt(exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** The page's dialog was answered "cancel" (the host keeps that in its JsResult stand-in). */
	static boolean cancelled(JsResult result) {
		return ((ShadowJsResult) Shadow.extract(result)).wasCancelled();
	}

	static class Answer implements JsResult.ResultReceiver {
		final List<JsResult> done = new ArrayList<>();
		@Override public void onJsResultComplete(JsResult result) { done.add(result); }
	}

	// Job 9: a long-pressed link opens in a new window or is copied.
	@Test
	public void longPressedLinkOpensInANewWindowOrIsCopied() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		String link = "http://www.example.com/next.html";
		longPress(browser, page, WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
		Button copy = popupButton(browser, R.id.crop_the_img);
		assertEquals(browser.getString(R.string.copy_link), copy.getText().toString());
		copy.performClick();
		assertFalse(browser.popupB.isShowing());
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(browser.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

		longPress(browser, page, WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
		Button open = popupButton(browser, R.id.saveimage);
		assertEquals(browser.getString(R.string.window_open), open.getText().toString());
		open.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, browser.pageCount);
		assertEquals(1, browser.currentPageIndex);
		assertEquals("2", ((Button) browser.findViewById(R.id.xinjian)).getText().toString());
		assertEquals(link, shadowOf(browser.currentWebView()).getLastLoadedUrl());
	}

	// Job 9: a long-pressed image is saved from its server into the download folder; the tip views it.
	@Test
	public void longPressedImageIsSavedToTheDownloadFolder() throws Exception {
		picture = png(40, 30);
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, hostUrl("/pic/cat.jpg"));
		Button save = popupButton(browser, R.id.saveimage);
		assertEquals(browser.getString(R.string.save_pic), save.getText().toString());
		save.performClick();
		await("the saved tip shows", () -> latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.open_file) != null);
		File saved = new File(browser.lastTitle);
		assertEquals(new File(browser.defaultDownloadPath), saved.getParentFile());
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		assertTrue(saved.getName().endsWith(".jpg"));
		latestPopup().getContentView().findViewById(R.id.open_file).performClick();
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals("image/*", view.getType());

		// A picture the server does not have: the user is told, nothing is shown.
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, hostUrl("/gone.png"));
		popupButton(browser, R.id.saveimage).performClick();
		await("the failure is told", () -> browser.getString(R.string.save_pic_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved.getPath(), browser.lastTitle);
	}

	// Job 9: a long-pressed image is loaded for cropping, and CropActivity opens on it.
	@Test
	public void longPressedImageOpensInTheCropScreen() throws Exception {
		picture = png(40, 30);
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		longPress(browser, page, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, hostUrl("/pic/dog.png"));
		Button crop = popupButton(browser, R.id.crop_the_img);
		assertEquals(browser.getString(R.string.crop_pic), crop.getText().toString());
		crop.performClick();
		assertFalse(browser.popupB.isShowing());
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(40, QingBrowser.cropBitmap.getWidth());
		assertEquals(30, QingBrowser.cropBitmap.getHeight());
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, started).setup().get();
		assertFalse(cropper.isFinishing());
	}

	// Job 9: "view all images" runs a script whose calls to the page bridge open the pictures.
	@Test
	public void viewAllImagesOpensThePagePicturesInTheViewer() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/gallery.html", "Gallery");
		String first = "http://www.example.com/1.jpg", second = "http://www.example.com/2.jpg";
		longPress(browser, page, WebView.HitTestResult.IMAGE_TYPE, second);
		Button all = popupButton(browser, R.id.search_keyword);
		assertEquals(browser.getString(R.string.view_pic), all.getText().toString());
		all.performClick();
		List<String> loaded = page(page).getLoadedUrls();
		String script = loaded.get(loaded.size() - 1);
		assertTrue(script, script.startsWith("javascript:") && script.contains("window.reload.getImgUrls(img[i].src,true)"));
		// The page runs the script: one bridge call per image, the last one marked.
		ScrollOffsets bridge = (ScrollOffsets) shadowOf(page).getJavascriptInterface("reload");
		bridge.getImgUrls(first, false);
		assertNull(shadowOf(browser).peekNextStartedActivity());
		bridge.getImgUrls(second, true);
		Intent viewer = shadowOf(browser).getNextStartedActivity();
		assertEquals(OnlinePicViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("Gallery", viewer.getStringExtra("SERIES_TITLE"));
		assertEquals(1, viewer.getIntExtra("INDEX", -1));
		assertEquals(Arrays.asList(first, second), viewer.getStringArrayListExtra("URL"));
	}

	// Job 10: progress while loading, and the 15 s timeout stops a page that does not finish.
	@Test
	public void progressShowsAndASlowPageIsStoppedAfterFifteenSeconds() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		started(browser, page, "http://www.example.com/slow.html");
		assertEquals(browser.getString(R.string.page_loading), browser.addressEdit.getText().toString());
		assertFalse(browser.addressEdit.isEnabled());
		assertEquals(R.drawable.web_stopload_day, shadowOf(browser.forwardButton.getBackground()).getCreatedFromResId());
		chrome(page).onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, browser.loadingBar.getVisibility());
		assertEquals(40, browser.loadingBar.getProgress());
		long due = browser.pageTimerTask.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("due in " + due, due > 14000 && due <= 15000);
		// 15 s later the timer runs the task on its own thread; the page is still loading.
		List<Throwable> failures = new ArrayList<>();
		Thread timer = new Thread(browser.pageTimerTask, "Timer");
		timer.setUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		timer.start();
		timer.join();
		assertEquals(Arrays.asList(), failures);
		ShadowLooper.idleMainLooper();
		assertEquals(1, page(page).getStopLoadingInvocations());
		assertEquals(View.GONE, browser.loadingBar.getVisibility());

		// A page that finishes: the bar goes at 85 %, the address shows the title, later progress is ignored.
		started(browser, page, "http://www.example.com/fast.html");
		chrome(page).onProgressChanged(page, 60);
		assertEquals(View.VISIBLE, browser.loadingBar.getVisibility());
		chrome(page).onProgressChanged(page, 85);
		assertEquals(View.GONE, browser.loadingBar.getVisibility());
		page(page).setTitle("Fast");
		client(page).onPageFinished(page, "http://www.example.com/fast.html");
		assertEquals("Fast", browser.addressEdit.getText().toString());
		assertTrue(browser.addressEdit.isEnabled());
		assertEquals(R.drawable.web_forward, shadowOf(browser.forwardButton.getBackground()).getCreatedFromResId());
		chrome(page).onProgressChanged(page, 50);
		assertEquals(View.GONE, browser.loadingBar.getVisibility());
	}

	// Job 10: offline, a failing page shows assets/error.html, whose retry button reloads it through the bridge.
	@Test
	public void offlineErrorPageRetriesThroughTheBridge() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		setOnline(browser, false);
		String failing = "http://www.example.com/news.html";
		client(page).onReceivedError(page, 404, "net::ERR_INTERNET_DISCONNECTED", failing);
		assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = browser.getAssets().open("error.html")) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("onclick=\"window.reload.retry()\""));
		}
		((ScrollOffsets) shadowOf(page).getJavascriptInterface("reload")).retry(); // the retry button
		ShadowLooper.idleMainLooper();
		assertEquals(failing, shadowOf(page).getLastLoadedUrl());
	}

	// Job 10: 403/404 ask (confirm reloads, cancel stops); server errors retry; other failures show the error page.
	@Test
	public void httpErrorsAskRetryOrShowTheErrorPage() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		setOnline(browser, true);
		client(page).onReceivedError(page, 404, "Not Found", "http://www.example.com/missing.html");
		Dialog dialog = latestDialog();
		assertEquals("404", text(dialog, R.id.located_title));
		assertEquals(browser.getString(R.string.safe_notfound), text(dialog, R.id.located_messege));
		click(dialog, R.id.located_yes);
		assertFalse(dialog.isShowing());
		assertEquals(1, shadowOf(page).getReloadInvocations());

		WebResourceRequest request = new WebResourceRequest() {
			@Override public Uri getUrl() { return Uri.parse("http://www.example.com/secret.html"); }
			@Override public boolean isForMainFrame() { return true; }
			@Override public boolean isRedirect() { return false; }
			@Override public boolean hasGesture() { return true; }
			@Override public String getMethod() { return "GET"; }
			@Override public Map<String, String> getRequestHeaders() { return null; }
		};
		client(page).onReceivedHttpError(page, request, new WebResourceResponse("text/html", "utf-8", 403, "Forbidden", null, null));
		dialog = latestDialog();
		assertEquals("403", text(dialog, R.id.located_title));
		assertEquals(browser.getString(R.string.safe_forbid), text(dialog, R.id.located_messege));
		int stops = page(page).getStopLoadingInvocations();
		click(dialog, R.id.located_no);
		assertFalse(dialog.isShowing());
		assertEquals(stops + 1, page(page).getStopLoadingInvocations());

		client(page).onReceivedError(page, 404, "Not Found", "htp:/www.example");
		assertEquals(browser.getString(R.string.safe_spell_wrong), text(latestDialog(), R.id.located_messege));
		click(latestDialog(), R.id.located_no);

		client(page).onReceivedError(page, 503, "Service Unavailable", "http://www.example.com/busy.html");
		assertEquals("http://www.example.com/busy.html", shadowOf(page).getLastLoadedUrl());
		client(page).onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://nowhere.example/");
		assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
	}

	// Job 10: a certificate error asks; proceed goes on, cancel stops the page.
	@Test
	public void sslErrorAsksToProceedOrStop() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		List<String> answers = new ArrayList<>();
		SslErrorHandler handler = new SslErrorHandler() {
			@Override public void proceed() { answers.add("proceed"); }
			@Override public void cancel() { answers.add("cancel"); }
		};
		SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.example.com/");
		client(page).onReceivedSslError(page, handler, error);
		Dialog dialog = latestDialog();
		assertEquals(browser.getString(R.string.safe_tips), text(dialog, R.id.located_title));
		click(dialog, R.id.located_yes);
		assertEquals(Arrays.asList("proceed"), answers);
		assertFalse(dialog.isShowing());

		client(page).onReceivedSslError(page, handler, error);
		click(latestDialog(), R.id.located_no);
		assertEquals(Arrays.asList("proceed"), answers);
		assertEquals(1, page(page).getStopLoadingInvocations());
		assertTrue(shadowOf(page).wasOnPauseCalled());
	}

	// Job 10: the page's alert, confirm and prompt show the app's dialogs and answer the page.
	@Test
	public void javascriptAlertConfirmAndPromptAnswerThePage() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/", "Example");
		Answer answer = new Answer();
		JsResult alert = new JsResult(answer);
		assertTrue(chrome(page).onJsAlert(page, "http://www.example.com/", "Saved!", alert));
		Dialog dialog = latestDialog();
		assertEquals(browser.getString(R.string.alert), text(dialog, R.id.located_title));
		assertEquals("Saved!", text(dialog, R.id.located_messege));
		assertEquals(Arrays.asList(alert), answer.done);
		click(dialog, R.id.located_yes);
		assertFalse(dialog.isShowing());

		JsResult yes = new JsResult(answer);
		chrome(page).onJsConfirm(page, "http://www.example.com/", "Delete it?", yes);
		assertEquals("Delete it?", text(latestDialog(), R.id.located_messege));
		click(latestDialog(), R.id.located_yes);
		assertTrue(answer.done.contains(yes) && yes.getResult());
		JsResult no = new JsResult(answer);
		chrome(page).onJsConfirm(page, "http://www.example.com/", "Delete it?", no);
		click(latestDialog(), R.id.located_no);
		assertTrue(cancelled(no));
		assertFalse(answer.done.contains(no));

		JsPromptResult prompt = new JsPromptResult(answer);
		assertTrue(chrome(page).onJsPrompt(page, "http://www.example.com/", "Your name?", "", prompt));
		dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.keyword_edit)).setText("  Ming ");
		click(dialog, R.id.keyword_edit_ok);
		assertFalse(dialog.isShowing());
		assertEquals("Ming", prompt.getStringResult());
		JsPromptResult dropped = new JsPromptResult(answer);
		chrome(page).onJsPrompt(page, "http://www.example.com/", "Your name?", "", dropped);
		click(latestDialog(), R.id.keyword_edit_cancle);
		assertTrue(cancelled(dropped));
	}

	// Job 10: a page asking for the location is asked about (unless the setting forbids asking).
	@Test
	public void geolocationRequestIsAskedAbout() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://maps.example.com/", "Map");
		List<String> granted = new ArrayList<>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(origin + " " + allow + " " + retain);
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		Dialog dialog = latestDialog();
		assertEquals("http://maps.example.com/" + browser.getString(R.string.located_request), text(dialog, R.id.located_messege));
		click(dialog, R.id.located_yes);
		assertEquals(Arrays.asList("http://maps.example.com/ true true"), granted);
		assertFalse(dialog.isShowing());
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		click(latestDialog(), R.id.located_no);
		assertEquals("http://maps.example.com/ false false", granted.get(1));

		browser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("located_permit", false).commit();
		Dialog before = ShadowDialog.getLatestDialog();
		chrome(page).onGeolocationPermissionsShowPrompt("http://maps.example.com/", callback);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(2, granted.size());
	}

	// Job 10: HTML5 video goes full screen in landscape and comes back.
	@Test
	public void html5VideoGoesFullScreenAndBack() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://video.example.com/", "Video");
		List<String> hidden = new ArrayList<>();
		View video = new FrameLayout(browser);
		chrome(page).onShowCustomView(video, () -> hidden.add("video"));
		FrameLayout html5 = browser.findViewById(R.id.html5_layot);
		assertEquals(View.VISIBLE, html5.getVisibility());
		assertSame(html5, video.getParent());
		assertEquals(View.GONE, browser.mainLayout.getVisibility());
		assertEquals(View.GONE, QingBrowser.toolBar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());

		chrome(page).onHideCustomView();
		assertEquals(View.GONE, html5.getVisibility());
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, browser.mainLayout.getVisibility());
		assertEquals(View.VISIBLE, QingBrowser.toolBar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());
		assertEquals(Arrays.asList("video"), hidden);
	}

	/** The media store: the file behind each content URI; scanning a file gives it one. */
	public static class MediaProvider extends ContentProvider {
		static final Map<String, String> files = new java.util.HashMap<>();
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Uri uri = Uri.parse("content://media/external/images/media/" + (100 + files.size()));
			files.put(uri.toString(), arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { files.get(uri.toString()) });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// Job 11: a page's file input: camera or gallery, the chosen file goes back to the page.
	@Test
	public void fileInputGetsThePhotoOrThePickedFile() throws Exception {
		MediaProvider.files.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://upload.example.com/", "Upload");
		List<Uri[]> given = new ArrayList<>();
		ValueCallback<Uri[]> callback = given::add;
		assertTrue(chrome(page).onShowFileChooser(page, callback, null));
		ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes the photo where it was asked to and returns no data.
		File photo = new File(MediaProvider.files.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()));
		Files.write(photo.toPath(), png(4, 4));
		shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(1, given.size());
		assertArrayEquals(new Uri[] { Uri.fromFile(photo) }, given.get(0));

		// A gallery picture comes back as a media URI: the page gets its file.
		MediaProvider.files.put("content://media/external/images/media/7", "/sdcard/DCIM/Camera/IMG_1.jpg");
		chrome(page).onShowFileChooser(page, callback, null);
		chooser = shadowOf(browser).getNextStartedActivityForResult();
		shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertArrayEquals(new Uri[] { Uri.fromFile(new File("/sdcard/DCIM/Camera/IMG_1.jpg")) }, given.get(1));

		// Another app's document goes as it is; a cancelled choice gives nothing.
		chrome(page).onShowFileChooser(page, callback, null);
		chooser = shadowOf(browser).getNextStartedActivityForResult();
		Uri document = Uri.parse("content://com.example.docs/document/9");
		shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
		assertArrayEquals(new Uri[] { document }, given.get(2));
		chrome(page).onShowFileChooser(page, callback, null);
		chooser = shadowOf(browser).getNextStartedActivityForResult();
		shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(4, given.size());
		assertNull(given.get(3));
	}

	// Job 12: the exit dialog on BACK: "don't show again" is stored; "clear traces" clears the histories on exit.
	@Test
	public void exitDialogStoresItsChoicesAndClearsTraces() throws Exception {
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/", "Example");
		CollectionsDao dao = new CollectionsDao(browser).open();
		dao.insertInputHistory("example");
		dao.close();
		assertEquals(1, history(browser).size());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = latestDialog();
		assertEquals(browser.getString(R.string.exit_tips), text(dialog, R.id.located_title));
		CheckBox never = dialog.findViewById(R.id.never_show), clear = dialog.findViewById(R.id.clear_trace);
		SharedPreferences shown = browser.getSharedPreferences("show_close_window", Context.MODE_PRIVATE);
		never.performClick();
		assertFalse(shown.getBoolean("show", true));
		never.performClick();
		assertTrue(shown.getBoolean("show", false));
		assertFalse(clear.isChecked());
		click(dialog, R.id.located_no);
		assertFalse(dialog.isShowing());
		assertEquals(1, inputHistoryCount(browser));

		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog again = latestDialog();
		((CheckBox) again.findViewById(R.id.clear_trace)).performClick();
		((CheckBox) again.findViewById(R.id.never_show)).performClick();
		assertEquals(0, exitStatus(() -> again.findViewById(R.id.located_yes).performClick()));
		assertTrue(browser.isFinishing());
		assertEquals(0, history(browser).size());
		assertEquals(0, inputHistoryCount(browser));

		// The next time, BACK on the home page exits at once, clearing again.
		QingBrowser next = start();
		follow(next, "http://www.example.com/", "Example");
		next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals(0, exitStatus(() -> next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(next.isFinishing());
		assertEquals(0, history(next).size());
	}

	// Job 13: a crash writes the log and the crash flag; the next start offers to reopen the page.
	@Test
	public void crashIsLoggedAndTheNextStartOffersThePage() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		QingBrowser browser = start();
		follow(browser, "http://www.example.com/crashy.html", "Crashy");
		CrashHandler handler = CrashHandler.getInstance();
		assertSame("MyApplication installs the handler", handler, Thread.getDefaultUncaughtExceptionHandler());
		// What the handler does with a crash, up to (not including) ending the process.
		Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		assertEquals(true, handle.invoke(handler, new IllegalStateException("boom", new NullPointerException("cause"))));
		SharedPreferences crash = browser.getSharedPreferences("crash", Context.MODE_PRIVATE);
		await("the crash flag is set", () -> crash.getBoolean("crash", false));
		quitCrashFlagThread();
		java.lang.reflect.Field dirField = CrashHandler.class.getDeclaredField("crashLogDir");
		dirField.setAccessible(true);
		File[] logs = new File((String) dirField.get(null)).listFiles();
		assertEquals(1, logs.length);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(logs[0].getName(), logs[0].getName().startsWith("crash-" + day) && logs[0].getName().endsWith(".log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("MODEL=") && log.contains("IllegalStateException: boom") && log.contains("NullPointerException: cause"));

		QingBrowser next = start();
		Dialog dialog = latestDialog();
		assertEquals(next.getString(R.string.page_recover), text(dialog, R.id.located_title));
		assertFalse(crash.getBoolean("crash", true));
		click(dialog, R.id.located_yes);
		assertFalse(dialog.isShowing());
		assertEquals("http://www.example.com/crashy.html", shadowOf(next.currentWebView()).getLastLoadedUrl());

		// A crash on the error page offers nothing.
		crash.edit().putBoolean("crash", true).putString("crashUrl", "file:///android_asset/error.html").commit();
		start();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	/** The flag thread loops until the process ends; here the process goes on, so its looper is ended. */
	private static void quitCrashFlagThread() {
		for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getClass().getSimpleName().equals("CrashFlagThread")) looper.quitSafely();
		}
	}

	// Job 14: each page finished writes a history row, has its ads removed, and takes the page colours.
	@Test
	public void everyPageIsRecordedCleanedOfAdsAndColoured() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = follow(browser, "http://www.example.com/a.html", "Page A");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(Arrays.asList("Page A|http://www.example.com/a.html|" + today), history(browser));
		List<String> scripts = page(page).getLoadedUrls();
		assertTrue(scripts.stream().anyMatch(s -> s.startsWith("javascript:") && s.contains("divs[i].style.display='none'")));
		assertFalse(scripts.stream().anyMatch(s -> s.contains("backgroundColor")));
		// The same page finished again, a page without a title, and the error page: no new rows.
		client(page).onPageFinished(page, "http://www.example.com/a.html");
		page(page).setTitle("");
		loaded(browser, page, "http://www.example.com/untitled.html");
		page(page).setTitle(null);
		loaded(browser, page, "file:///android_asset/error.html");
		assertEquals(1, history(browser).size());

		// Night mode, a web background, ads kept and history blocked, as the settings say at the next start.
		browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", true).commit();
		browser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("blockAD", false).commit();
		browser.getSharedPreferences("block_history", Context.MODE_PRIVATE).edit().putBoolean("block_history", true).commit();
		QingBrowser night = start();
		GestureWebView dark = follow(night, "http://www.example.com/b.html", "Page B");
		scripts = page(dark).getLoadedUrls();
		assertTrue(scripts.stream().anyMatch(s -> s.contains("backgroundColor='#2D2D2D'")));
		assertFalse(scripts.stream().anyMatch(s -> s.contains("divs[i].style.display='none'")));
		assertEquals(1, history(night).size());
		browser.getSharedPreferences("is_night", Context.MODE_PRIVATE).edit().putBoolean("is_night", false).commit();
		browser.getSharedPreferences("webbg", Context.MODE_PRIVATE).edit().putInt("webbg", 3).commit();
		GestureWebView pink = follow(start(), "http://www.example.com/c.html", "Page C");
		assertTrue(page(pink).getLoadedUrls().stream().anyMatch(s -> s.contains("backgroundColor='#FFB6C1'")));
	}

	static void swipe(View view, float fromY, float toY) {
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

		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(QingBrowser.blankPage);
		assertEquals(View.GONE, toolbar.getVisibility());
		swipe(page, 250, 300);
		assertEquals(View.GONE, toolbar.getVisibility());
	}
}
