package com.garralia.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.QingBrowser.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import services.LocalServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.garralia.host.ShadowWindowAnimationImageView.class)
public class SettingsTest {
	private static LocalServices services;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
	}

	static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static ShadowActivity.IntentForResult settingsButton(QingBrowser browser, int id) {
		browser.findViewById(R.id.main_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_setting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick();
		return shadowOf(browser).getNextStartedActivityForResult();
	}

	static volatile CustomTheme shown;
	@Test
	public void themeHang() throws Exception {
		QingBrowser browser = start();
		ShadowActivity.IntentForResult started = settingsButton(browser, R.id.view_custom);
		assertEquals(4, started.requestCode);
		final Thread main = Thread.currentThread();
		Thread dumper = new Thread(() -> {
			for (int k = 0; k < 30; k++) {
			try { Thread.sleep(10000); } catch (InterruptedException e) { return; }
			System.err.println("CLOCK " + android.os.SystemClock.uptimeMillis() + " helper " + shown.nativeHelper + " showing " + (shown.nativeHelper != null && shown.nativeHelper.isShowing()) + " adapter " + shown.customAdpater);
			StackTraceElement[] st = main.getStackTrace();
			for (int q = 0; q < Math.min(st.length, 400); q++) if (st[q].getClassName().startsWith("android") || st[q].getClassName().startsWith("com.garralia") || st[q].getClassName().startsWith("org.robolectric.shadows")) System.err.println("HANG" + k + " at " + st[q]);
			}
		});
		dumper.setDaemon(true);
		dumper.start();
		org.robolectric.android.controller.ActivityController<CustomTheme> c = Robolectric.buildActivity(CustomTheme.class, started.intent);
		shown = c.get();
		CustomTheme theme = c.setup().get();
		System.err.println("setup done");
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		System.err.println("idle done " + theme.thumbnails.size() + " clock " + android.os.SystemClock.uptimeMillis());
		dumper.interrupt();
	}
}
