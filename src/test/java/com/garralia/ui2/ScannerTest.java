/*
 * Drives the browser's QR scanner end to end. Each test encodes text as a QR image, points the
 * `qing.camera.image` property at that PNG, and starts the scanner from the home scan button or
 * the tool menu. The scanner's result is then fed back into the browser the way Android would hand
 * it on. The helpers must run in order: showCode before the scanner opens, then openScanner to
 * build the activity and create its preview surface, then finishScan to poll until it finishes and
 * deliver the result. A MediaPlayer create listener stores the beep player in `beep`, so tests can
 * check that it started or was never built.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.widget.GridView;

import com.QingBrowser.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/** Issue 11, job 1: the QR scanner (request 6), with the camera stand-in showing a code made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest extends ServicesTest {

	/**
	 * Holds each test's PNG and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The beep's player, once the scanner builds it. */
	private MediaPlayer beep;

	/**
	 * Every media source is given media info, so the beep has something to play. Each newly built
	 * player is stored in beep. A fresh test instance starts with beep null, and it stays null if
	 * the scanner builds no player.
	 */
	@Before
	public void hostPlaysAnySound() {
		// MediaInfo(300, 0) means a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = player);
	}

	/**
	 * System properties last for the whole JVM, so without this a camera image from one test would
	 * still be seen by the next.
	 */
	@After
	public void clearCamera() {
		System.clearProperty("qing.camera.image");
	}

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Points the camera stand-in at a QR code holding the text (zxing's encoder, 8 px a module). */
	private void showCode(String text) throws Exception {
		// The matrix holds 1 for dark modules. The bitmap adds 4 white modules on every side at 8
		// px a module, so a 25-module matrix gives a (25 + 8) * 8 = 264 px square.
		ByteMatrix code = Encoder.encode(text, ErrorCorrectionLevel.M).getMatrix();
		Bitmap picture = Bitmap.createBitmap((code.getWidth() + 8) * 8, (code.getHeight() + 8) * 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(picture);
		Paint black = new Paint();
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Offsetting by 4 modules leaves the white border, so module (0, 0) covers pixels
				// 32 to 40 on both axes.
				if (code.get(x, y) == 1) canvas.drawRect((x + 4) * 8, (y + 4) * 8, (x + 5) * 8, (y + 5) * 8, black);
			}
		}
		// PNG is lossless, so the quality argument 100 has no effect on the pixels written.
		File png = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The scanner decodes the image at this path; with the property cleared it has no image to
		// read.
		System.setProperty("qing.camera.image", png.getPath());
	}

	/** The scanner the browser started (request 6), shown with its preview surface. */
	private static MipcaActivityCapture openScanner(QingBrowser browser, ShadowActivity.IntentForResult started) {
		// Checks that the scanner was started, that its target is MipcaActivityCapture, and that
		// its request code is 6, before building it from that same intent.
		assertNotNull("the scanner is started", started);
		assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(6, started.requestCode);
		// setup() takes the activity through create, start and resume.
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		// Robolectric creates no surface; Android calls this when the preview surface exists
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		return scanner;
	}

	/** Waits (at most 10 s) for the scanner to finish, and hands its result back to the browser. */
	private static void finishScan(QingBrowser browser, ShadowActivity.IntentForResult started, MipcaActivityCapture scanner)
			throws InterruptedException {
		// Polls at most 100 times at 100 ms, about 10 s. Each round idles the main looper, so
		// anything the scanner has posted to the main thread runs before isFinishing is checked
		// again.
		for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("the scanner finishes", scanner.isFinishing());
		// Hands the browser the scanner's result code and data against the original intent, so its
		// result handling sees request 6. The last idle runs any load the browser posts in
		// response.
		shadowOf(browser).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Tool menu item 4 ("scan"). */
	private static ShadowActivity.IntentForResult scanFromToolMenu(QingBrowser browser) {
		// The tool button opens a popup, so the grid is taken from the latest popup window; the
		// click must come first.
		browser.findViewById(R.id.tool).performClick();
		GridView tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tool_list);
		// Position 4 is the scan item; the view and id arguments are not needed here.
		tools.performItemClick(null, 4, 0);
		return shadowOf(browser).getNextStartedActivityForResult();
	}

	private static String shownUrl(QingBrowser browser) {
		// The current WebView's last loaded URL is what each test compares against.
		return shadowOf(browser.currentWebView()).getLastLoadedUrl();
	}

	// Job 1: the home scan button; a code holding a URL opens it, with a beep and a vibration.
	@Test
	public void scannedUrlOpensInTheBrowser() throws Exception {
		QingBrowser browser = start();
		showCode("http://www.example.com/qr.html");
		browser.findViewById(R.id.home_scan).performClick();
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		MipcaActivityCapture scanner = openScanner(browser, started);
		finishScan(browser, started, scanner);
		assertEquals("http://www.example.com/qr.html", shownUrl(browser));
		// The player caught by the create listener must have reached STARTED, which shows the
		// scanner played the beep.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
		// The vibrator shadow records the duration of the last vibrate call: 200 ms.
		assertEquals(200L, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	// From the tool menu: other text is searched with the chosen engine; an empty code shows scan_failed.
	@Test
	public void scannedTextIsSearchedAndAnEmptyCodeFails() throws Exception {
		QingBrowser browser = start();
		// commit() writes synchronously, so engine index 5 is already stored when the browser
		// handles the scan result. The assertion below expects that engine's search address with
		// the scanned text appended as the query.
		browser.getSharedPreferences("engine", 0).edit().putInt("engine", 5).commit();
		showCode("robolectric");
		ShadowActivity.IntentForResult started = scanFromToolMenu(browser);
		finishScan(browser, started, openScanner(browser, started));
		assertEquals("http://cn.bing.com/search?q=robolectric", shownUrl(browser));

		// An empty string still encodes to a code. The scanner treats the empty text as a failure:
		// it shows the scan_failed toast and returns RESULT_CANCELED, and the browser keeps the
		// page it had.
		showCode("");
		started = scanFromToolMenu(browser);
		MipcaActivityCapture scanner = openScanner(browser, started);
		finishScan(browser, started, scanner);
		assertEquals(browser.getString(R.string.scan_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertEquals("nothing new is opened", "http://cn.bing.com/search?q=robolectric", shownUrl(browser));
	}

	// A silent ringer scans with a vibration but no beep; without a camera nothing is scanned and back closes.
	@Test
	public void silentRingerOnlyVibratesAndNoCameraScansNothing() throws Exception {
		QingBrowser browser = start();
		((AudioManager) browser.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		showCode("www.example.com");
		browser.findViewById(R.id.home_scan).performClick();
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		MipcaActivityCapture scanner = openScanner(browser, started);
		finishScan(browser, started, scanner);
		assertEquals("http://www.example.com", shownUrl(browser));
		// With the ringer silent the scanner never builds a MediaPlayer, so the listener never
		// sets beep, yet the 200 ms vibration still happens.
		assertNull("no beep is built", beep);
		assertEquals(200L, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// With no image, the scanner should keep waiting. The 1 s sleep and idle give it time to
		// finish if it were going to, and isFinishing stays false.
		System.clearProperty("qing.camera.image");
		started = scanFromToolMenu(browser);
		scanner = openScanner(browser, started);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertFalse(scanner.isFinishing());
		// The back button finishes the scanner with RESULT_CANCELED. finishScan then stops polling
		// at once and delivers the cancel to the browser, which keeps the earlier page.
		scanner.findViewById(R.id.button_back).performClick();
		finishScan(browser, started, scanner);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertEquals("http://www.example.com", shownUrl(browser));
	}
}
