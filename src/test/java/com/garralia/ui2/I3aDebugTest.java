package com.garralia.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.QingBrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.garralia.host.ShadowFocusWebView.class)
public class I3aDebugTest {
	@Test
	public void debug() {
		services.LocalServices s = null;
		try { s = services.LocalServices.start(); } catch (Exception e) { throw new RuntimeException(e); }
		QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")));
		EditText address = browser.findViewById(R.id.e1);
		long now = SystemClock.uptimeMillis();
		address.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		address.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		for (String t : new String[] { "x", "" }) {
			address.setText(t);
			for (int i = 0; i < 6; i++) {
				ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
				System.out.println("I3A text='" + t + "' screen=" + browser.displayMetrics.heightPixels
						+ " list=" + browser.historyList.getHeight()
						+ " edit=" + browser.findViewById(R.id.edit_activity).getHeight()
						+ " dict=" + browser.editDictionaryLayout.getVisibility()
						+ " clear=" + browser.clearHistoryButton.getVisibility() + "/" + browser.clearHistoryButton.getHeight()
						+ " root=" + browser.rootLayout.getHeight());
			}
		}
		browser.clearHistoryButton.performClick();
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			System.out.println("I3A dialog list=" + browser.historyList.getHeight()
					+ " edit=" + browser.findViewById(R.id.edit_activity).getHeight()
					+ " dict=" + browser.editDictionaryLayout.getVisibility()
					+ " root=" + browser.rootLayout.getHeight());
		}
		s.stop();
	}
}
