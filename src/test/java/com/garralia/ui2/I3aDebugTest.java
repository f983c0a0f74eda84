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
		final int[] n = {0};
		final QingBrowser b = browser;
		browser.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			n[0]++;
			if (n[0] < 12 || n[0] % 50 == 0) System.out.println("I3A pass " + n[0] + " list=" + b.historyList.getHeight()
					+ " count=" + b.historyList.getChildCount()
					+ " dict=" + b.editDictionaryLayout.getVisibility()
					+ " clear=" + b.clearHistoryButton.getVisibility()
					+ " main=" + b.mainLayout.getVisibility() + "/" + b.mainLayout.getHeight()
					+ " tbm=" + b.toolbarMain.getVisibility() + " tb=" + QingBrowser.toolBar.getVisibility()
					+ " editbar=" + b.editBar.getVisibility()
					+ " homedict=" + b.tabViews[0].dictionaryLayout.getVisibility() + " home=" + b.tabViews[0].homeLayout.getHeight()
					+ " layoutReq=" + b.getWindow().getDecorView().isLayoutRequested());
			if (n[0] > 200) throw new RuntimeException("layout loop");
		});
		address.setText("x");
		ShadowLooper.idleMainLooper();
		System.out.println("I3A now empty");
		n[0] = 0;
		address.setText("");
		ShadowLooper.idleMainLooper();
		s.stop();
	}
}
