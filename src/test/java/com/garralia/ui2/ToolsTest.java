/*
 * Drives the launched browser under Robolectric through its tools popup, settings screen and
 * long-press menu, and checks what each tool leaves behind: rows in the traffic database and
 * preference files, texts and ring colour on the traffic screen, PNG files saved by the crop
 * screen, page reloads and find requests. A loopback HTTP server, started once for the class,
 * serves a two-colour picture for the crop test. Frames are paused before each test, so each test
 * moves the main looper itself through idle(), frames() and waitFor(). The browser is finished
 * after each test so that its traffic timer stops.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.clean.TrafficDatabase;
import com.garralia.host.ShadowFindWebView;
import com.garralia.host.ShadowUidTrafficStats;
import com.garralia.local.GestureWebView;
import com.garralia.nativ.CaptureView;
import com.garralia.net.DateHelper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import javax.imageio.ImageIO;


/**
 * Issue 10: the tools popup's traffic accounting and data-traffic screen, crop, timed reload and
 * find in page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFindWebView.class, ShadowUidTrafficStats.class})
public class ToolsTest extends ServicesTest {
	/** Serves /halves.png: 200x160, its left half red and its right half blue. */
	private static HttpServer pictures;
	// The browser the current test started, kept in a field so closeBrowser can finish it even
	// when an assertion fails part way through.
	private QingBrowser browser;

	// A fresh folder for each test, used as the download path so save() finds exactly one
	// screenshot in it.
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServices() throws Exception {
		// Pixels with x below 100 are red and the rest blue, so the colour boundary is the
		// picture's middle column; the crop test uses it to tell which part of the picture was
		// kept.
		BufferedImage halves = new BufferedImage(200, 160, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 160; y++) halves.setRGB(x, y, x < 100 ? Color.RED : Color.BLUE);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(halves, "png", png);
		// Port 0 lets the system choose a free port on the loopback address; tests read it back
		// through getAddress().
		pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/halves.png", exchange -> {
			// The exact PNG length is sent, so the response has a fixed-length body rather than a
			// chunked one.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		pictures.start();
	}

	@AfterClass
	public static void stopServices() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		pictures.stop(0);
	}

	/**
	 * The busy indicator (nativ.BusyIndicator) animates without end. Robolectric by default moves
	 * its clock on by itself for every frame asked for, so an idle of the main looper would never
	 * end while it shows; here frames run only when a test moves the clock (idle(), frames()).
	 */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** Closes the browser, so its traffic timer stops and leaves the next test's counters alone. */
	@After
	public void closeBrowser() {
		// Null when a test failed before start() returned.
		if (browser != null) browser.finish();
	}

	/** Runs the main looper for 20 ms: what is due, and the frame that lets waiting messages through. */
	private static void idle() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** Runs the frames of the next 50 ms: layout and drawing. */
	private static void frames() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	private static QingBrowser start() {
		// frames() then gives the launched screen 50 ms of looper time, so its views are laid out
		// and have sizes before tests read them.
		QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		frames();
		return browser;
	}

	/** Polls up to 10 s, running the main looper, until the condition holds. */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of a 100 ms real sleep plus 20 ms of looper time. The sleep gives
		// time-based work outside the main looper real time to run, and idle() then runs whatever
		// is due on the main thread.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		// Checked once more, so a timeout fails with the given message.
		assertTrue(what, done.getAsBoolean());
	}

	/** Opens the tools popup and taps its item at `position`. */
	private void tool(int position) {
		browser.findViewById(R.id.tool).performClick();
		// The popup is not part of the activity's views, so it is found as the application's
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView items = popup.getContentView().findViewById(R.id.tool_list);
		// Fires the grid's item-click listener for the position directly, without touching a child
		// view; the view passed is null and the id is 0.
		items.performItemClick(null, position, 0);
		idle();
	}

	private static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// Null when no toast has been shown since the last reset.
		return text == null ? null : text.toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one, which decides whether the
		// recorder books bytes to the mobile row or the Wi-Fi row.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Today's stored count in the mobile ("flowinfo") or Wi-Fi table, or null when there is no row. */
	private static String todayRow(boolean mobile) {
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		String today = new DateHelper(null).getToday();
		Cursor cursor = mobile ? database.queryFlowInfo(today) : database.queryWifiInfo(today);
		// Reads the data column of the first matching row; null tells the caller there is no row
		// for today.
		String data = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("data")) : null;
		cursor.close();
		database.close();
		return data;
	}

	private static int uid() {
		// The app's own uid, the key under which ShadowUidTrafficStats holds the byte counts.
		return RuntimeEnvironment.getApplication().getApplicationInfo().uid;
	}

	// Job 1: every second the app's counters go into today's mobile or Wi-Fi row and GPRSUSED.
	@Test
	public void trafficGoesIntoTodaysMobileOrWifiRow() throws Exception {
		browser = start();
		network(ConnectivityManager.TYPE_MOBILE);
		// The two counts sum to 1000 bytes, which the first tick stores as today's mobile row.
		ShadowUidTrafficStats.setUidBytes(uid(), 600, 400);
		waitFor("today's mobile row holds the counters", () -> "1000".equals(todayRow(true)));
		// The counters rise to 2000 in all. The row grows by the 1000-byte difference to 2000, and
		// MOBILEUSED records the counter total.
		ShadowUidTrafficStats.setUidBytes(uid(), 1200, 800);
		waitFor("the new bytes are added", () -> "2000".equals(todayRow(true)));
		assertEquals(2000, prefs("GPRSUSED").getLong("MOBILEUSED", 0));

		network(ConnectivityManager.TYPE_WIFI);
		// With Wi-Fi active the counters grow from 2000 to 2500. The 500-byte difference goes to
		// the Wi-Fi row, and the mobile row stays at 2000.
		ShadowUidTrafficStats.setUidBytes(uid(), 1500, 1000);
		waitFor("bytes over Wi-Fi go to the Wi-Fi row", () -> "500".equals(todayRow(false)));
		assertEquals("2000", todayRow(true));
		assertEquals(500, prefs("GPRSUSED").getLong("WIFIUSED", 0));
	}

	// The reboot flag (Splash: the counters fell below what was recorded) adds the whole counter; the
	// Wi-Fi share recorded before the reboot is no longer taken off.
	@Test
	public void afterARebootTheWholeCounterIsAdded() throws Exception {
		String today = new DateHelper(null).getToday();
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		database.insertFlowInfo(today, "7000");
		database.close();
		// The recorded totals, 5000 mobile plus 4000 Wi-Fi, are above the 300 bytes the counters
		// show below, which is the state after the device restarts.
		prefs("GPRSUSED").edit().putLong("MOBILEUSED", 5000).putLong("WIFIUSED", 4000).putLong("TODAY_MOBILE_USED", 7000).commit();
		ShadowUidTrafficStats.setUidBytes(uid(), 200, 100);
		browser = start();
		network(ConnectivityManager.TYPE_MOBILE);
		// 7000 plus the whole counter of 200 + 100 gives 7300; the 4000 Wi-Fi bytes recorded
		// earlier are not subtracted.
		waitFor("the counter since the reboot is added", () -> "7300".equals(todayRow(true)));
		// The flag is cleared after the first tick, so from then on only differences count.
		assertFalse(QingBrowser.rebootFlag);
		ShadowUidTrafficStats.setUidBytes(uid(), 300, 200);
		// With the counters at 500, the 200-byte difference brings the row to 7500.
		waitFor("later ticks add the difference", () -> "7500".equals(todayRow(true)));
	}

	/** Stores mobile byte counts per day as the recorder does: date, bytes, date, bytes... */
	private static void storeDays(Object... dayAndBytes) {
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		// Arguments must come in pairs; with an odd count, the last read runs past the end of the
		// array.
		for (int i = 0; i < dayAndBytes.length; i += 2) {
			database.insertFlowInfo((String) dayAndBytes[i], dayAndBytes[i + 1].toString());
		}
		database.close();
	}

	private DataTrafficTool openTraffic() {
		tool(3);
		// The browser asks for a result with request code 12. Robolectric only records the intent,
		// so the test builds the traffic screen from it.
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(12, started.requestCode);
		DataTrafficTool screen = Robolectric.buildActivity(DataTrafficTool.class, started.intent).setup().get();
		frames();
		return screen;
	}

	private static String size(long bytes) {
		// Expected texts use the platform formatter with the application context, so they match
		// the screen's texts in the current locale.
		return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), bytes);
	}

	/** The colour of the ring's disc, between its centre text and its arc. */
	private static int ringColour(DataTrafficTool screen) {
		View ring = screen.findViewById(R.id.flow_percent);
		int width = ring.getWidth(), height = ring.getHeight();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws the ring into an offscreen bitmap; the NATIVE graphics mode gives real pixels to
		// sample.
		ring.draw(new Canvas(picture));
		// Samples straight above the centre, at 3/10 of the shorter side. For a 300x200 view this
		// is the point (150, 100 - 60) = (150, 40).
		return picture.getPixel(width / 2, height / 2 - Math.min(width, height) * 3 / 10);
	}

	// Job 2: tool item 3 shows today, yesterday and the total against the limit.
	@Test
	public void trafficScreenShowsTodayYesterdayAndTotal() {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		storeDays(dates.getToday(), 500000, dates.getYesterday(), 250000, "20000101", 100000);
		// A limit of 1 is read as 1 MB, shown below as 1024 * 1024 bytes.
		prefs("FLOWLIMIT").edit().putLong("FLOWLIMIT", 1).commit();
		DataTrafficTool screen = openTraffic();
		assertEquals(size(500000), text(screen.findViewById(R.id.flow_today_data)));
		assertEquals(size(250000), text(screen.findViewById(R.id.flow_yesterday_data)));
		// 500000 + 250000 + 100000 = 850000, so the total includes days older than yesterday.
		assertEquals(size(850000), text(screen.findViewById(R.id.flow_total_data)));
		assertEquals(size(850000) + "/" + size(1024 * 1024), text(screen.findViewById(R.id.flow_alarm_used)));
		// 850000 of 1048576 bytes is about 81 %, below the warning threshold, so the ring keeps
		// its normal colour.
		assertEquals(0xff1e90ff, ringColour(screen));
	}

	@Test
	public void theRingWarnsAboveNinetyPercentOfTheLimit() {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		prefs("FLOWLIMIT").edit().putLong("FLOWLIMIT", 1).commit();
		// 943718 of 1048576 bytes is just under 90 % (90 % is 943718.4), so it does not warn.
		storeDays(dates.getToday(), 943718);
		DataTrafficTool screen = openTraffic();
		assertEquals("90 % is no warning yet", 0xff1e90ff, ringColour(screen));
		screen.finish();
		// Yesterday's 10486 bytes make 954204 in total, about 91 % of the limit.
		storeDays(dates.getYesterday(), 10486);
		assertEquals("91 % warns", 0xfffa8072, ringColour(openTraffic()));
		Locale locale = Locale.getDefault();
		// Under a German locale decimals use a comma, and the ring must still warn.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("with a decimal comma too", 0xfffa8072, ringColour(openTraffic()));
		} finally {
			// Restored in finally, so a failure does not leave the German locale in place for
			// later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theLimitIsSetUpTo2048MbAndClearsTheCounters() {
		browser = start();
		storeDays(new DateHelper(browser).getToday(), 5000);
		DataTrafficTool screen = openTraffic();
		screen.findViewById(R.id.flow_alarm_set).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = screen.limitInput;
		field.setText("2048");
		// Measures the screen as a display at most 640 px wide would, to check that the field's
		// text area fits four digits.
		screen.rootView.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue("the field shows four digits", field.getMeasuredWidth() - field.getTotalPaddingLeft()
				- field.getTotalPaddingRight() >= field.getPaint().measureText("2048"));

		// The field keeps only its first four characters, so the long text becomes 2049.
		field.setText("204912345678");
		assertEquals("four characters at most", "2049", field.getText().toString());
		// 2049 MB is over the 2048 MB maximum: a tip toast shows, the dialog stays open and no
		// limit is stored.
		screen.limitSaveButton.performClick();
		assertEquals(screen.getString(R.string.flow_alarm_edit_tips), toast());
		assertTrue(dialog.isShowing());
		assertEquals(0, prefs("FLOWLIMIT").getLong("FLOWLIMIT", 0));

		field.setText("2048");
		screen.limitSaveButton.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2048, prefs("FLOWLIMIT").getLong("FLOWLIMIT", 0));
		// Saving a limit also clears the counters, so the screen shows 0 bytes used of 2048 MB,
		// which is 2048 * 1024 * 1024 bytes.
		assertEquals("0/" + size(2048L * 1024 * 1024), text(screen.findViewById(R.id.flow_alarm_used)));
		// Today's stored row is gone after the save.
		assertNull(todayRow(true));
	}

	// Job 2 from the settings screen: clear the counters, and the no-picture toggle.
	@Test
	public void clearingEmptiesTheCountersAndTheToggleBlocksPictures() throws Exception {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		storeDays(dates.getToday(), 5000, dates.getYesterday(), 3000);
		// The counters total 8000, equal to the recorded MOBILEUSED, so no new bytes are pending
		// when the clear happens.
		ShadowUidTrafficStats.setUidBytes(uid(), 6000, 2000);
		prefs("GPRSUSED").edit().putLong("MOBILEUSED", 8000).commit();
		// Menu button 3 opens the settings popup, and its more-settings item starts OtherSettings
		// for a result.
		browser.menuButtons[3].performClick();
		browser.settingPopup.getContentView().findViewById(R.id.more_setting).performClick();
		ShadowActivity.IntentForResult more = shadowOf(browser).getNextStartedActivityForResult();
		OtherSettings settings = Robolectric.buildActivity(OtherSettings.class, more.intent).setup().get();
		View flowItem = settings.findViewById(R.id.other_set_flow_control);
		flowItem.performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		DataTrafficTool screen = Robolectric.buildActivity(DataTrafficTool.class, opened).setup().get();

		screen.findViewById(R.id.flow_control_clear).performClick();
		for (int id : new int[] {R.id.flow_today_data, R.id.flow_yesterday_data, R.id.flow_total_data}) {
			assertEquals("0", text(screen.findViewById(id)));
		}
		assertNull(todayRow(true));
		ShadowUidTrafficStats.setUidBytes(uid(), 6000, 2100);
		// The counters go from 8000 to 8100, and only that 100-byte difference lands in the
		// emptied row. The clear therefore kept the current counters as the new baseline.
		waitFor("only what is used after the clear counts", () -> "100".equals(todayRow(true)));

		ToggleButton toggle = screen.findViewById(R.id.flow_control_nopicture);
		toggle.performClick();
		// The toggle stores its state in the nshowImage preference file.
		assertTrue(prefs("nshowImage").getBoolean("nshowImage", false));
		screen.findViewById(R.id.flow_back).performClick();
		assertTrue(screen.isFinishing());
		settings.onBackPressed();
		// Hands the settings screen's result back to the browser, after which blockImages must
		// reflect the stored no-picture setting.
		shadowOf(browser).receiveResult(more.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(QingBrowser.blockImages);

		flowItem.performClick();
		screen = Robolectric.buildActivity(DataTrafficTool.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		toggle = screen.findViewById(R.id.flow_control_nopicture);
		assertTrue("it shows as on", toggle.isChecked());
		toggle.performClick();
		assertFalse("one tap turns it off", prefs("nshowImage").getBoolean("nshowImage", true));
	}

	/** Opens the crop screen the browser started, saving into a new folder. */
	private CropActivity openCrop() {
		// Points download_path at this test's temporary folder before the crop screen starts.
		prefs("settings").edit().putString("download_path", folder.getRoot().getPath()).commit();
		// Robolectric records started activities but does not run them, so the crop screen is
		// built from the intent the browser started.
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(browser).getNextStartedActivity())
				.setup().get();
		frames();
		return crop;
	}

	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		// Down, one move to the midpoint, then up, 10 ms apart and sharing one down time, so the
		// view sees a single gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Taps "crop" and returns the picture it saved, once the result popup shows. */
	private Bitmap save(CropActivity crop) throws Exception {
		crop.findViewById(R.id.btn_crop).performClick();
		// Checked right after the click, because the click returns before saving ends.
		assertTrue("the busy indicator shows while saving", crop.screenshotHelper.isShowing());
		waitFor("the result popup shows", () -> crop.resultPopup != null && crop.resultPopup.isShowing());
		assertFalse(crop.screenshotHelper.isShowing());
		// Only names made of ScreenShot_, digits and .png count, and exactly one such file must
		// exist in the fresh folder.
		File[] saved = folder.getRoot().listFiles((dir, name) -> name.matches("ScreenShot_\\d+\\.png"));
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	// Job 3 from the long-press crop of a picture: "crop" saves the selected pixels; "open" views them.
	@Test
	public void cropSavesTheSelectedPixels() throws Exception {
		browser = start();
		GestureWebView page = browser.currentWebView();
		// The picture comes from the class's loopback server.
		String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/halves.png";
		((ShadowWebView) Shadow.extract(page)).setHitTestResult(
				ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		// A long press on a spot hit-tested as an image brings up the browser's crop-or-copy
		// control.
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		browser.cropOrCopyButton.performClick();
		CropActivity crop = openCrop();
		CaptureView area = crop.captureView;
		int width = area.getWidth(), height = area.getHeight();
		// Selects the middle half in each direction, from one quarter to three quarters.
		drag(area, width / 4, height / 4, width * 3 / 4, height * 3 / 4);
		Bitmap picture = save(crop);
		assertEquals(width / 2, picture.getWidth());
		assertEquals(height / 2, picture.getHeight());
		// The saved picture is exactly the selection. On its middle row, column 1 is left of the
		// red/blue boundary and column width/2 - 2 is right of it, so the centre of the picture
		// was kept.
		assertEquals(Color.RED, picture.getPixel(1, height / 4));
		assertEquals(Color.BLUE, picture.getPixel(width / 2 - 2, height / 4));

		crop.resultPopup.getContentView().findViewById(R.id.open_crop_file).performClick();
		assertFalse(crop.resultPopup.isShowing());
		Intent open = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("image/*", open.getType());
		// The folder holds only the saved file, so its first entry is that file.
		assertEquals(Uri.fromFile(folder.getRoot().listFiles()[0]), open.getData());
	}

	// Job 3 from tool item 6 (the page): "full" selects all; cancel clears the selection, then closes.
	@Test
	public void pageCropSelectsAllOrCancels() throws Exception {
		browser = start();
		// Tool item 6 starts the crop screen for the page.
		tool(6);
		CropActivity crop = openCrop();
		CaptureView area = crop.captureView;
		crop.findViewById(R.id.btn_crop_full).performClick();
		// A full selection covers the whole capture view.
		assertEquals(new Rect(0, 0, area.getWidth(), area.getHeight()), area.getCaptureRect());
		Bitmap picture = save(crop);
		assertEquals(area.getWidth(), picture.getWidth());
		assertEquals(area.getHeight(), picture.getHeight());

		View cancel = crop.findViewById(R.id.btn_crop_cancle);
		// The first cancel only clears the selection; with nothing selected, the second cancel
		// closes the screen.
		cancel.performClick();
		assertTrue(area.isIdle());
		assertFalse(crop.isFinishing());
		cancel.performClick();
		assertTrue(crop.isFinishing());
	}

	// Job 5: tool item 9 reloads the current page every 5-1800 s until the floating button stops it.
	@Test
	public void timedReloadReloadsThePageUntilStopped() throws Exception {
		browser = start();
		// The shadow counts the page's reload calls.
		ShadowWebView page = Shadow.extract(browser.currentWebView());
		tool(9);
		ReloadScheduleManager reload = browser.reloadScheduleManager;
		assertTrue(reload.reloadDialog.isShowing());
		// 5 s, the shortest interval accepted.
		reload.timeInput.setText("5");
		reload.reloadDialog.findViewById(R.id.reload_schdule_start).performClick();
		assertFalse(reload.reloadDialog.isShowing());
		waitFor("the page reloads at once", () -> page.getReloadInvocations() >= 1);
		// Wall-clock time is used here because the test expects the schedule to run in real time:
		// the second reload must come more than 4000 ms after the first is seen.
		long first = System.currentTimeMillis();
		waitFor("and again 5 s later", () -> page.getReloadInvocations() >= 2);
		assertTrue(System.currentTimeMillis() - first > 4000);

		// The floating button asks for confirmation before it stops the schedule.
		reload.floatButton.performClick();
		reload.stopDialog.findViewById(R.id.located_yes).performClick();
		assertFalse(reload.stopDialog.isShowing());
		// Stopping drops the timer, shows the cancel toast and removes the floating button from
		// its parent.
		assertNull(reload.timer);
		assertEquals(browser.getString(R.string.reload_timer_cancel), toast());
		assertNull(reload.floatButton.getParent());
	}

	@Test
	public void theIntervalMustBeFiveTo1800Seconds() {
		browser = start();
		tool(9);
		ReloadScheduleManager reload = browser.reloadScheduleManager;
		// 4 is one below and 1801 one above the 5-1800 s range. Each is refused with a toast,
		// leaves the dialog open and starts no timer.
		for (String refused : new String[] {"4", "1801"}) {
			reload.timeInput.setText(refused);
			reload.reloadDialog.findViewById(R.id.reload_schdule_start).performClick();
			assertEquals(browser.getString(R.string.reload_timer_notallow), toast());
			assertTrue(reload.reloadDialog.isShowing());
			assertNull(reload.timer);
			// Resets the toast record, so the next round checks only its own toast.
			ShadowToast.reset();
		}
		// 1800, the upper bound itself, is accepted.
		reload.timeInput.setText("1800");
		reload.reloadDialog.findViewById(R.id.reload_schdule_start).performClick();
		assertNotNull(reload.timer);
		tool(9);
		assertNull("tool item 9 stops a running schedule", reload.timer);
	}

	// Job 6: tool item 5 searches the page, steps to the next and previous match, then clears.
	@Test
	public void findInPageSearchesStepsAndClears() {
		browser = start();
		ShadowFindWebView page = Shadow.extract(browser.currentWebView());
		tool(5);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.keyword_edit)).setText(" 天气 ");
		// The keyword is trimmed before the search starts, as the recorded find request shows.
		input.findViewById(R.id.keyword_edit_ok).performClick();
		assertFalse(input.isShowing());
		// The search bar is a popup window, found the same way as the tools popup.
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int id : new int[] {R.id.search_show_next, R.id.search_show_previous, R.id.search_show_dismiss}) {
			bar.getContentView().findViewById(id).performClick();
		}
		// The shadow records each call in order: the search, then next, previous and clear.
		assertEquals(Arrays.asList("find:天气", "next", "previous", "clear"), page.getFindRequests());
		assertFalse(bar.isShowing());
	}
}
