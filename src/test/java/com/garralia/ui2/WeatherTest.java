/*
 * Robolectric tests of the browser's home-page weather strip, its weather screen and the city
 * dialog, each driven by launching the app with system property qing.location.city as the reported
 * address. Weather arrives asynchronously, so assertions go through waitFor, which sleeps and
 * idles the main looper until the views match. start launches the app, assertStrip waits on a
 * window's strip, openWeather taps the strip and builds the screen from the intent it requested,
 * and back hands that screen's result code to the browser. The tests share the location and
 * weather-url properties and the preference files "weather_info" and "LOCATION_MODE", which they
 * seed and read directly.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.QingBrowser.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Issue 7: the home page's weather strip, the weather screen and the choice of city. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest extends ServicesTest {

	/**
	 * Runs after each test, so a location set by start or by a test cannot reach the next test;
	 * services.configure() comes from ServicesTest.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("qing.location.city");
		services.configure();
	}

	/** Starts the app with the location stand-in reporting the address (null: no location). */
	private static QingBrowser start(String address) {
		// A null address removes the property, so the launch reports no location; any other string
		// is reported as the address.
		if (address == null) System.clearProperty("qing.location.city");
		else System.setProperty("qing.location.city", address);
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Polls up to 10 s, running the main looper, until the condition holds. */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 100 ms give the 10 s limit; each round idles the main looper so
		// callbacks posted by background work reach the views, and the loop stops early once the
		// condition holds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop, so a timeout fails with the message in what.
		assertTrue(what, done.getAsBoolean());
	}

	private static String text(View view) {
		// The view must be a TextView; any other view throws ClassCastException.
		return ((TextView) view).getText().toString();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE; these are the files the app itself writes, so tests can
		// seed them before a launch and read them after.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** The strip of a home page, once it shows the city. */
	private static void assertStrip(HomepageView home, String city, String temperature, String info)
			throws InterruptedException {
		// Only the city is waited for; temperature and info are read right after without waiting,
		// so they must already match once the city does.
		waitFor("the strip shows " + city, () -> city.equals(text(home.weatherLocation)));
		assertEquals(temperature, text(home.weatherTemp));
		assertEquals(info, text(home.weatherInfoView));
	}

	/** Taps the strip's city and opens the screen it asks for, once it shows the city. */
	private static WeatherReportActivity openWeather(QingBrowser browser, String city) throws InterruptedException {
		// Taps the city of the window now shown, not always window 0.
		browser.tabViews[browser.currentPageIndex].weatherLocation.performClick();
		// Robolectric records activities started for a result instead of running them; request
		// code 7 is what back later relies on.
		ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(7, request.requestCode);
		assertEquals(WeatherReportActivity.class.getName(), request.intent.getComponent().getClassName());
		// setup() takes the screen, built from the browser's own intent, through create, start and
		// resume.
		WeatherReportActivity screen = Robolectric.buildActivity(WeatherReportActivity.class, request.intent).setup().get();
		// Waiting for a non-empty temperature too keeps a screen that shows only the city from
		// passing.
		waitFor("the weather screen shows " + city,
				() -> city.equals(text(screen.locationButton)) && !text(screen.temperatureText).isEmpty());
		return screen;
	}

	/** Leaves the weather screen with its back button and hands its result to the browser. */
	private static void back(QingBrowser browser, WeatherReportActivity screen) {
		screen.findViewById(R.id.weather_report_backtomain).performClick();
		assertTrue(screen.isFinishing());
		// Activities built separately are not linked, so the screen's result code is delivered by
		// hand; receiveResult matches the recorded request by the intent's component, and the
		// looper is then idled so the browser's handling runs.
		shadowOf(browser).receiveResult(new Intent(browser, WeatherReportActivity.class),
				shadowOf(screen).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the city dialog of the weather screen. */
	private static Dialog cityDialog(WeatherReportActivity screen) {
		// The click is processed before getLatestDialog, so the dialog it shows is the one
		// returned.
		screen.locationButton.performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void assertIcon(View view, int drawable) {
		// Robolectric records the resource id a drawable was created from, which identifies the
		// icon shown.
		assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	private static String cell(GridView grid, int position, int id) {
		// Asks the adapter for a fresh view of the position (no view to reuse) and reads the text
		// of its child with the given id.
		return text(grid.getAdapter().getView(position, null, grid).findViewById(id));
	}

	/** Waits until no live thread runs a weather or location task: each ends after its load. */
	private static void assertWeatherThreadsEnd() throws InterruptedException {
		// Scans every live thread's stack for frames of the three task classes by full name,
		// passing only when none remain.
		waitFor("the weather threads end", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName()
						.matches("com\\.garralia\\.ui2\\.(WeatherLoadTask|WeatherFetchTask|CityLocateTask)"))));
	}

	@Test
	public void stripShowsTheLocatedCityAndSavesIt() throws Exception {
		// The located province, city and district address yields just the city name on the strip.
		QingBrowser browser = start("广东省广州市天河区");
		assertStrip(browser.tabViews[0], "广州", "18℃", "晴  微风");
		assertIcon(browser.tabViews[0].getView().findViewById(R.id.homepage_weather_icon), R.drawable.weather_sunny);
		// The app stores the shown weather under these keys in "weather_info".
		SharedPreferences saved = prefs("weather_info");
		assertEquals("广州", saved.getString("city", ""));
		assertEquals("晴", saved.getString("weather", ""));
		assertEquals("周三 12月16日 (实时：18℃)", saved.getString("date", ""));

		// A second launch with another address overwrites the same keys, read again through the
		// same preferences object.
		browser = start("上海市浦东新区");
		assertStrip(browser.tabViews[0], "上海", "9℃", "多云  东风3-4级");
		assertIcon(browser.tabViews[0].getView().findViewById(R.id.homepage_weather_icon), R.drawable.weather_cloudy);
		assertEquals("上海", saved.getString("city", ""));
		assertEquals("12 ~ 6℃", saved.getString("temperature", ""));
		assertEquals("东风3-4级", saved.getString("wind", ""));
	}

	@Test
	public void withoutLocationTheStripUsesTheSavedOrTypedCity() throws Exception {
		// commit writes synchronously, so the seeded city is saved before the launch reads it.
		prefs("weather_info").edit().putString("city", "北京").commit();
		// With no location, the strip falls back to the saved city.
		assertStrip(start(null).tabViews[0], "北京", "2℃", "晴  北风3-4级");

		// A typed city (auto mode off) wins over the location.
		prefs("weather_info").edit().putString("city", "上海").commit();
		// With auto mode off, the saved city is used even though a location is reported.
		prefs("LOCATION_MODE").edit().putBoolean("auto", false).commit();
		assertStrip(start("广东省广州市天河区").tabViews[0], "上海", "9℃", "多云  东风3-4级");
		assertWeatherThreadsEnd();
	}

	// A reply without wind tags still shows today's weather, with no wind.
	@Test
	public void aForecastWithoutWindStillShows() throws Exception {
		// Port 0 lets the system choose a free port, read back below with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("<CityWeatherResponse>\n<status>success</status>\n<currentCity>广州</currentCity>\n"
					+ "<date>周三 12月16日 (实时：18℃)</date>\n<weather>晴</weather>\n<temperature>22 ~ 14℃</temperature>\n"
					+ "</CityWeatherResponse>\n").getBytes(StandardCharsets.UTF_8);
			// The content length is the exact byte count of the UTF-8 body.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// qing.weather.url sends the app's weather requests to this local server.
			System.setProperty("qing.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			// Info is weather, two spaces, then wind, so an empty wind leaves the trailing spaces.
			assertStrip(start("广东省广州市天河区").tabViews[0], "广州", "18℃", "晴  ");
		} finally {
			// In finally, so the server stops even when the assertion fails; 0 means no wait for
			// open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void tapOpensTheWeatherScreenWithForecastAndRefresh() throws Exception {
		// Address; city, temperature, weather, wind; tomorrow's weather and icon.
		for (Object[] place : new Object[][] {
				{ "广东省广州市天河区", "广州", "18℃", "晴", "微风", "晴", R.drawable.weather_sunny },
				{ "上海市", "上海", "9℃", "多云", "东风3-4级", "小雨", R.drawable.weather_little_rain } }) {
			String city = (String) place[1];
			QingBrowser browser = start((String) place[0]);
			// Builds the strip's info, e.g. "晴" + "  " + "微风".
			assertStrip(browser.tabViews[0], city, (String) place[2], place[3] + "  " + place[4]);
			WeatherReportActivity screen = openWeather(browser, city);
			assertEquals(place[2], text(screen.temperatureText));
			assertEquals(place[3], text(screen.weatherText));
			assertEquals(place[4], text(screen.windText));
			GridView grid = screen.forecastGrid;
			// Four days, today first, fill one row of four columns.
			assertEquals(4, grid.getAdapter().getCount());
			assertEquals(4, grid.getNumColumns());
			assertEquals("今天", cell(grid, 0, R.id.weather_item_date));
			assertEquals("周四 12月17日", cell(grid, 1, R.id.weather_item_date));
			assertEquals(place[5], cell(grid, 1, R.id.weather_item_weather_text));
			assertIcon(grid.getAdapter().getView(1, null, grid).findViewById(R.id.weather_item_icon), (Integer) place[6]);

			// Refresh fetches again and fills the screen anew.
			ListAdapter first = grid.getAdapter();
			// Clearing the temperature first proves the refresh is what fills it again.
			screen.temperatureText.setText("");
			screen.updateIcon.performClick();
			// The refresh icon animates while the fetch runs.
			assertNotNull(screen.updateIcon.getAnimation());
			// A refresh installs a new adapter, so a different instance marks its end.
			waitFor("refresh shows the weather again", () -> grid.getAdapter() != first);
			assertEquals(place[2], text(screen.temperatureText));
		}
	}

	@Test
	public void aTypedCityShowsAndBackRefreshesEveryWindow() throws Exception {
		QingBrowser browser = start("广东省广州市天河区");
		assertStrip(browser.tabViews[0], "广州", "18℃", "晴  微风");
		// The window popup's "new window" button.
		browser.buildPagePopup.getContentView().findViewById(R.id.build_page).performClick();
		// Idling lets the new window be built before the page count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(2, browser.pageCount);
		// A further window shows the saved weather.
		assertStrip(browser.tabViews[1], "广州", "18℃", "晴  微风");

		WeatherReportActivity screen = openWeather(browser, "广州");
		Dialog dialog = cityDialog(screen);
		((CheckBox) dialog.findViewById(R.id.homepage_select_city_entermode)).setChecked(true);
		((EditText) dialog.findViewById(R.id.homepage_select_city_edit)).setText("北京");
		// Confirming a listed city closes the dialog and starts the fetch for it.
		dialog.findViewById(R.id.homepage_select_city_confirm).performClick();
		assertTrue(!dialog.isShowing());
		waitFor("the typed city shows", () -> "北京".equals(text(screen.locationButton)));
		assertEquals("2℃", text(screen.temperatureText));
		assertEquals("北京", prefs("weather_info").getString("city", ""));
		// Choosing a typed city turns auto mode off in "LOCATION_MODE".
		assertTrue(!prefs("LOCATION_MODE").getBoolean("auto", true));

		back(browser, screen);
		// The screen finishes with result code 7, the same number as its request code.
		assertEquals(7, shadowOf(screen).getResultCode());
		assertStrip(browser.tabViews[0], "北京", "2℃", "晴  北风3-4级");
		// Both windows' strips show the new city after the single result.
		assertStrip(browser.tabViews[1], "北京", "2℃", "晴  北风3-4级");
	}

	@Test
	public void cityDialogRefusesUnlistedNamesAndLocatesInAutoMode() throws Exception {
		QingBrowser browser = start("广东省广州市天河区");
		WeatherReportActivity screen = openWeather(browser, "广州");
		Dialog dialog = cityDialog(screen);
		EditText edit = dialog.findViewById(R.id.homepage_select_city_edit);
		CheckBox auto = dialog.findViewById(R.id.homepage_select_city_automode);
		CheckBox typed = dialog.findViewById(R.id.homepage_select_city_entermode);
		// The dialog opens in auto mode with the city field hidden.
		assertTrue(auto.isChecked() && !typed.isChecked());
		assertEquals(View.GONE, edit.getVisibility());
		typed.setChecked(true);
		// The two check boxes exclude each other, and only typed mode shows the field.
		assertTrue(!auto.isChecked());
		assertEquals(View.VISIBLE, edit.getVisibility());

		// A name that assets/city lacks is refused and the dialog stays.
		edit.setText("纽约");
		dialog.findViewById(R.id.homepage_select_city_confirm).performClick();
		// The city list check happens before any fetch, so the toast appears at once.
		assertEquals("没有找到该城市", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Auto mode locates again.
		System.setProperty("qing.location.city", "上海市");
		auto.setChecked(true);
		assertTrue(!typed.isChecked());
		assertEquals(View.GONE, edit.getVisibility());
		dialog.findViewById(R.id.homepage_select_city_confirm).performClick();
		waitFor("the located city shows", () -> "上海".equals(text(screen.locationButton)));
		assertEquals("9℃", text(screen.temperatureText));
		assertEquals("上海", prefs("weather_info").getString("city", ""));
		// Confirming in auto mode stores auto mode as on.
		assertTrue(prefs("LOCATION_MODE").getBoolean("auto", false));
		back(browser, screen);
		assertStrip(browser.tabViews[0], "上海", "9℃", "多云  东风3-4级");
		assertWeatherThreadsEnd();
	}

	@Test
	public void anUnknownCityShowsTheFailureToastAndKeepsTheSavedWeather() throws Exception {
		QingBrowser browser = start("广东省广州市天河区");
		WeatherReportActivity screen = openWeather(browser, "广州");
		Dialog dialog = cityDialog(screen);
		((CheckBox) dialog.findViewById(R.id.homepage_select_city_entermode)).setChecked(true);
		// 天津 is in assets/city but the weather service knows no 天津.
		((EditText) dialog.findViewById(R.id.homepage_select_city_edit)).setText("天津");
		dialog.findViewById(R.id.homepage_select_city_confirm).performClick();
		// The fetch fails for a listed city, and the screen, strip and saved city stay unchanged.
		waitFor("the failure toast", () -> "天气信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("广州", text(screen.locationButton));
		assertEquals("18℃", text(screen.temperatureText));
		assertEquals("广州", prefs("weather_info").getString("city", ""));
		back(browser, screen);
		assertStrip(browser.tabViews[0], "广州", "18℃", "晴  微风");

		// Located in an unknown city, a new start keeps the saved weather on the strip.
		prefs("LOCATION_MODE").edit().putBoolean("auto", true).commit();
		assertStrip(start("天津市").tabViews[0], "广州", "18℃", "晴  微风");
	}

	@Test
	public void failureToastsTellTheServiceFromTheNetwork() throws Exception {
		QingBrowser browser = start("广东省广州市天河区");
		assertStrip(browser.tabViews[0], "广州", "18℃", "晴  微风");
		int closed;
		// A port opened then closed has no listener, so requests to it are refused while the
		// network itself is up.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("qing.weather.url", "http://127.0.0.1:" + closed + "/telematics/v2/weather");

		// Service down, network up: the weather toast, and the screen shows the saved weather.
		WeatherReportActivity screen = openWeather(browser, "广州");
		waitFor("the weather toast", () -> "天气信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("18℃", text(screen.temperatureText));
		assertEquals("晴", text(screen.weatherText));
		// No forecast was fetched, so the grid stays empty while the saved current weather shows.
		assertEquals(0, screen.forecastGrid.getCount());

		// No network: the network toast.
		ShadowToast.reset();
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, which selects the network toast
		// rather than the weather one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		screen.updateIcon.performClick();
		waitFor("the network toast", () -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("广州", prefs("weather_info").getString("city", ""));
	}
}
