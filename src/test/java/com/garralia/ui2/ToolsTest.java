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
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.clean.TrafficDatabase;
import com.garralia.host.ShadowFindWebView;
import com.garralia.host.ShadowUidTrafficStats;
import com.garralia.net.DateHelper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import services.LocalServices;

/**
 * Issue 10: the tools popup's traffic accounting and data-traffic screen, crop, timed reload and
 * find in page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFindWebView.class, ShadowUidTrafficStats.class})
public class ToolsTest {
	private static LocalServices services;
	private QingBrowser browser;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
	}

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Polls up to 10 s, running the main looper, until the condition holds. */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Opens the tools popup and taps its item at `position`. */
	private void tool(int position) {
		browser.findViewById(R.id.tool).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView items = popup.getContentView().findViewById(R.id.tool_list);
		items.performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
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
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Today's stored count in the mobile ("flowinfo") or Wi-Fi table, or null when there is no row. */
	private static String todayRow(boolean mobile) {
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		String today = new DateHelper(null).getToday();
		Cursor cursor = mobile ? database.queryFlowInfo(today) : database.queryWifiInfo(today);
		String data = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("data")) : null;
		cursor.close();
		database.close();
		return data;
	}

	private static int uid() {
		return RuntimeEnvironment.getApplication().getApplicationInfo().uid;
	}

	// Job 1: every second the app's counters go into today's mobile or Wi-Fi row and GPRSUSED.
	@Test
	public void trafficGoesIntoTodaysMobileOrWifiRow() throws Exception {
		browser = start();
		network(ConnectivityManager.TYPE_MOBILE);
		ShadowUidTrafficStats.setUidBytes(uid(), 600, 400);
		waitFor("today's mobile row holds the counters", () -> "1000".equals(todayRow(true)));
		ShadowUidTrafficStats.setUidBytes(uid(), 1200, 800);
		waitFor("the new bytes are added", () -> "2000".equals(todayRow(true)));
		assertEquals(2000, prefs("GPRSUSED").getLong("MOBILEUSED", 0));

		network(ConnectivityManager.TYPE_WIFI);
		ShadowUidTrafficStats.setUidBytes(uid(), 1500, 1000);
		waitFor("bytes over Wi-Fi go to the Wi-Fi row", () -> "500".equals(todayRow(false)));
		assertEquals("2000", todayRow(true));
		assertEquals(500, prefs("GPRSUSED").getLong("WIFIUSED", 0));
	}

	// The reboot flag (Splash: the counters fell below what was recorded) adds the whole counter.
	@Test
	public void afterARebootTheWholeCounterIsAdded() throws Exception {
		String today = new DateHelper(null).getToday();
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		database.insertFlowInfo(today, "7000");
		database.close();
		prefs("GPRSUSED").edit().putLong("MOBILEUSED", 5000).putLong("TODAY_MOBILE_USED", 7000).commit();
		ShadowUidTrafficStats.setUidBytes(uid(), 200, 100);
		browser = start();
		network(ConnectivityManager.TYPE_MOBILE);
		waitFor("the counter since the reboot is added", () -> "7300".equals(todayRow(true)));
		assertFalse(QingBrowser.rebootFlag);
		ShadowUidTrafficStats.setUidBytes(uid(), 300, 200);
		waitFor("later ticks add the difference", () -> "7500".equals(todayRow(true)));
	}

	/** Stores mobile byte counts per day as the recorder does: date, bytes, date, bytes... */
	private static void storeDays(Object... dayAndBytes) {
		TrafficDatabase database = new TrafficDatabase(RuntimeEnvironment.getApplication()).open();
		for (int i = 0; i < dayAndBytes.length; i += 2) {
			database.insertFlowInfo((String) dayAndBytes[i], dayAndBytes[i + 1].toString());
		}
		database.close();
	}

	private DataTrafficTool openTraffic() {
		tool(3);
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(12, started.requestCode);
		return Robolectric.buildActivity(DataTrafficTool.class, started.intent).setup().get();
	}

	private static String size(long bytes) {
		return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), bytes);
	}

	/** The colour of the ring's disc, between its centre text and its arc. */
	private static int ringColour(DataTrafficTool screen) {
		View ring = screen.findViewById(R.id.flow_percent);
		int width = ring.getWidth(), height = ring.getHeight();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(picture));
		return picture.getPixel(width / 2, height / 2 - Math.min(width, height) * 3 / 10);
	}

	// Job 2: tool item 3 shows today, yesterday and the total against the limit.
	@Test
	public void trafficScreenShowsTodayYesterdayAndTotal() {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		storeDays(dates.getToday(), 500000, dates.getYesterday(), 250000, "20000101", 100000);
		prefs("FLOWLIMIT").edit().putLong("FLOWLIMIT", 1).commit();
		DataTrafficTool screen = openTraffic();
		assertEquals(size(500000), text(screen.findViewById(R.id.flow_today_data)));
		assertEquals(size(250000), text(screen.findViewById(R.id.flow_yesterday_data)));
		assertEquals(size(850000), text(screen.findViewById(R.id.flow_total_data)));
		assertEquals(size(850000) + "/" + size(1024 * 1024), text(screen.findViewById(R.id.flow_alarm_used)));
		assertEquals(0xff1e90ff, ringColour(screen));
	}

	@Test
	public void theRingWarnsAboveNinetyPercentOfTheLimit() {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		prefs("FLOWLIMIT").edit().putLong("FLOWLIMIT", 1).commit();
		storeDays(dates.getToday(), 943718);
		DataTrafficTool screen = openTraffic();
		assertEquals("90 % is no warning yet", 0xff1e90ff, ringColour(screen));
		screen.finish();
		storeDays(dates.getYesterday(), 10486);
		assertEquals("91 % warns", 0xfffa8072, ringColour(openTraffic()));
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
		screen.rootView.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue("the field shows four digits", field.getMeasuredWidth() - field.getTotalPaddingLeft()
				- field.getTotalPaddingRight() >= field.getPaint().measureText("2048"));

		field.setText("2049");
		screen.limitSaveButton.performClick();
		assertEquals(screen.getString(R.string.flow_alarm_edit_tips), toast());
		assertTrue(dialog.isShowing());
		assertEquals(0, prefs("FLOWLIMIT").getLong("FLOWLIMIT", 0));

		field.setText("2048");
		screen.limitSaveButton.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2048, prefs("FLOWLIMIT").getLong("FLOWLIMIT", 0));
		assertEquals("0/" + size(2048L * 1024 * 1024), text(screen.findViewById(R.id.flow_alarm_used)));
		assertNull(todayRow(true));
	}

	// Job 2 from the settings screen: clear the counters, and the no-picture toggle.
	@Test
	public void clearingEmptiesTheCountersAndTheToggleBlocksPictures() {
		browser = start();
		DateHelper dates = new DateHelper(browser);
		storeDays(dates.getToday(), 5000, dates.getYesterday(), 3000);
		prefs("GPRSUSED").edit().putLong("MOBILEUSED", 8000).commit();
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
		assertTrue(prefs("GPRSUSED").getAll().isEmpty());

		ToggleButton toggle = screen.findViewById(R.id.flow_control_nopicture);
		toggle.performClick();
		assertTrue(prefs("nshowImage").getBoolean("nshowImage", false));
		screen.findViewById(R.id.flow_back).performClick();
		assertTrue(screen.isFinishing());
		settings.onBackPressed();
		shadowOf(browser).receiveResult(more.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(QingBrowser.blockImages);

		flowItem.performClick();
		screen = Robolectric.buildActivity(DataTrafficTool.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		toggle = screen.findViewById(R.id.flow_control_nopicture);
		assertTrue("it shows as on", toggle.isChecked());
		toggle.performClick();
		assertFalse("one tap turns it off", prefs("nshowImage").getBoolean("nshowImage", true));
	}
}
