/*
 * Launches the app from a launcher intent and follows Splash to the browser activity. It then
 * checks the main screen and prints it: address bar, window count, home tiles and weather, plus a
 * 480x800 render saved as a PNG. launch is static, so other test classes reuse it to reach the
 * main screen from any starting intent.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app's start, as the launcher does it: Splash, then the main screen with its home page.
 * Run alone (mvn -B test -Dtest=AppStartTest) it is the README's start command: it prints what
 * the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServicesTest {

	@BeforeClass
	public static void startServices() throws Exception {
		// Set before any test and cleared after all of them, so the value does not stay in the JVM
		// for test classes run later.
		System.setProperty("qing.location.city", "广东省广州市天河区");
	}

	@AfterClass
	public static void stopServices() {
		System.clearProperty("qing.location.city");
	}

	/** Starts Splash as the launcher would and follows it to the main screen. */
	public static QingBrowser launch(Intent launcher) {
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		// Moves the main looper's clock on by two seconds, so work Splash posted with a delay of
		// up to that long runs before the next started activity is read.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("Splash starts the browser", next);
		assertTrue(splash.isFinishing());
		// The browser is built from the very intent Splash started, so that intent's action and
		// data reach QingBrowser as they would on a device.
		QingBrowser browser = Robolectric.buildActivity(QingBrowser.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		return browser;
	}

	@Test
	public void startsFromSplashToTheMainScreen() throws Exception {
		QingBrowser browser = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		EditText address = browser.findViewById(R.id.e1);
		Button windows = browser.findViewById(R.id.xinjian);
		GridView tiles = browser.findViewById(R.id.home_referral_link_list);
		assertNotNull(tiles);
		ListAdapter links = tiles.getAdapter();
		// More than one tile means the adapter was filled on the first run rather than left empty.
		assertTrue("the first run seeds the link tiles", links.getCount() > 1);
		assertEquals("1", windows.getText().toString());

		System.out.println("Address bar: \"" + address.getText() + "\" (hint: " + address.getHint() + ")");
		System.out.println("Windows: " + windows.getText());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < links.getCount(); i++) {
			Object item = links.getItem(i);
			// A tile may be a map keyed by name or any other object; either way something readable
			// is printed.
			names.append(i == 0 ? "" : ", ").append(item instanceof Map ? ((Map<?, ?>) item).get("name") : item);
		}
		System.out.println("Home-page tiles: " + names);
		TextView weather = browser.findViewById(R.id.homepage_weather_info);
		// Polls for the weather text up to 100 times, 100 ms apart, about ten seconds at most.
		// Each round drains the main looper so results posted back from other threads get applied.
		for (int i = 0; i < 100 && weather.getText().toString().trim().isEmpty(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		TextView place = browser.findViewById(R.id.homepage_weather_location);
		TextView temperature = browser.findViewById(R.id.homepage_weather_tempreture);
		System.out.println("Weather: " + place.getText() + " " + temperature.getText() + " " + weather.getText());

		// Nothing lays the decor view out in this test, so it is measured and laid out by hand at
		// exactly 480 by 800 and then drawn into a bitmap of the same size.
		View window = browser.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File png = new File("target/main-screen.png");
		// Creates the target folder when it does not exist yet, so the write below does not fail.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the window: " + png.getAbsolutePath());
	}
}
