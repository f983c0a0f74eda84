package com.garralia.ui2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.QingBrowser.R;
import com.garralia.host.ShadowFindWebView;
import com.garralia.host.ShadowUidTrafficStats;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import services.LocalServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFindWebView.class, ShadowUidTrafficStats.class})
public class I10DebugTest {
	@Test
	public void debug() throws Exception {
		LocalServices services = LocalServices.start();
		try {
			QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			browser.findViewById(R.id.tool).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			GridView items = popup.getContentView().findViewById(R.id.tool_list);
			items.performItemClick(null, 6, 0);
			System.out.println("I10 cropBitmap " + QingBrowser.cropBitmap);
			CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
			System.out.println("I10 built");
			ShadowLooper.idleMainLooper();
			System.out.println("I10 idle; sizes " + crop.imageView.getWidth() + "x" + crop.imageView.getHeight() + " capture " + crop.captureView.getWidth());
			crop.findViewById(R.id.btn_crop_full).performClick();
			crop.findViewById(R.id.btn_crop).performClick();
			System.out.println("I10 showing " + crop.screenshotHelper.isShowing());
			java.io.File dir = new java.io.File(crop.downloadPath);
			for (int i = 0; i < 100; i++) {
				String[] names = dir.list();
				if (names != null && names.length > 0) { System.out.println("I10 file after " + i + " " + java.util.Arrays.toString(names)); break; }
				Thread.sleep(100);
			}
			Thread.sleep(500);
			ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
			for (int i = 0; i < 3000 && crop.screenshotHelper.isShowing(); i++) {
				main.runOneTask();
				if (i % 100 == 0) System.out.println("I10 task " + i + " clock " + android.os.SystemClock.uptimeMillis() + " popup " + crop.resultPopup);
			}
			System.out.println("I10 after tasks helper " + crop.screenshotHelper.isShowing() + " popup " + crop.resultPopup + " toast " + ShadowToast.getTextOfLatestToast());
		} finally {
			services.stop();
		}
	}
}
