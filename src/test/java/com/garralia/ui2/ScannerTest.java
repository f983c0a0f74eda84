package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.QingBrowser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import services.LocalServices;

/** Issue 11, job 1: the QR scanner (request 6), with the camera stand-in showing a code made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
	private static LocalServices services;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MediaPlayer beep;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
	}

	@After
	public void clearCamera() {
		System.clearProperty("qing.camera.image");
	}

	/** Points the camera stand-in at a QR code holding the text. */
	private void showCode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File png = folder.newFile("code.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("qing.camera.image", png.getPath());
	}

	/** Runs the scanner the browser started, as Android would, until it finishes (at most 10 s). */
	private MipcaActivityCapture scan(QingBrowser browser) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		assertNotNull("the scanner is started", started);
		assertEquals(6, started.requestCode);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = player);
		ActivityController<MipcaActivityCapture> controller =
				Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup();
		MipcaActivityCapture scanner = controller.get();
		SurfaceView preview = scanner.findViewById(R.id.preview_view);
		scanner.surfaceCreated(preview.getHolder());
		for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("the scanner finishes", scanner.isFinishing());
		ShadowActivity shadow = shadowOf(scanner);
		shadowOf(browser).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		ShadowLooper.idleMainLooper();
		return scanner;
	}

	@Test
	public void scannedUrlOpensInTheBrowser() throws Exception {
		QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		showCode("http://www.example.com/qr.html");
		browser.findViewById(R.id.home_scan).performClick();
		MipcaActivityCapture scanner = scan(browser);
		assertEquals("http://www.example.com/qr.html", shadowOf(browser.currentWebView()).getLastLoadedUrl());
		assertTrue("the beep plays", shadowOf(beep).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(200L, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
