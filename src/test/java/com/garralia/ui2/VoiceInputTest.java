/*
 * Drives voice input on a loaded page. Touching a hit-tested text field and raising the keyboard
 * shows the edit bar, whose speaker button opens the voice dialog, and recognised text is typed
 * into the page through a javascript: URL. Tests set the text to recognise in the qing.speech.text
 * system property, which is cleared after each test. They move the main looper's clock with idle()
 * so that listening, timeouts and the dialog's buttons take effect. The keyboard is simulated by
 * resizing the main layout and firing a global-layout pass.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.host.ShadowKeyWebView;
import com.garralia.local.GestureWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;


/** Issue 11, job 2: voice input into a page's text field, with the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowKeyWebView.class)
public class VoiceInputTest extends ServicesTest {
	/**
	 * Start of the javascript: URL that appends a string to the focused element's value; the
	 * expected URLs add the quoted text and the closing ;})().
	 */
	private static final String TYPE = "javascript:(function(){var e=document.activeElement;e.value+=";


	@After
	public void clearSpeech() {
		// Cleared so the next test starts with no speech text set.
		System.clearProperty("qing.speech.text");
	}

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs everything that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens a page from the home search box. */
	private static GestureWebView openPage(QingBrowser browser) {
		EditText box = browser.findViewById(R.id.home_edit);
		box.setText("www.example.com/form.html");
		// The search action loads the typed address, and idling lets the load run.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		return browser.currentWebView();
	}

	/** Touches what the page has under the finger (a WebView hit type); the page focuses it. */
	private static void touch(GestureWebView page, int hitType) {
		// The hit-test result decides what the page treats as touched; no URL is needed.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(hitType, null));
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(100);
	}

	/** The soft keyboard comes up (the window shrinks: adjustResize) or goes down. */
	private static void keyboard(QingBrowser browser, boolean up) {
		View main = browser.mainLayout;
		// Up shrinks the layout to 100 px. Down stretches it over the rest of its parent below its
		// top, as when the window resizes.
		int height = up ? 100 : ((View) main.getParent()).getHeight() - main.getTop();
		main.layout(main.getLeft(), main.getTop(), main.getRight(), main.getTop() + height);
		// Fires the global-layout listeners, so the new height is seen without a full layout pass.
		main.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	private static String loaded(GestureWebView page) {
		return shadowOf(page).getLastLoadedUrl();
	}

	/** The voice dialog's buttons ("说完了"/"重试", "取消") and status text. */
	private static List<TextView> dialogViews(Dialog dialog) {
		List<TextView> views = new ArrayList<>();
		// Breadth-first walk from the decor view; Buttons are collected too, since they are
		// TextViews.
		List<View> open = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
		while (!open.isEmpty()) {
			View view = open.remove(0);
			if (view instanceof TextView) views.add((TextView) view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) open.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return views;
	}

	private static TextView dialogView(Dialog dialog, String text) {
		for (TextView view : dialogViews(dialog)) {
			if (view.getText().toString().equals(text)) return view;
		}
		// Fails the test when no view in the dialog shows exactly that text.
		throw new AssertionError("no \"" + text + "\" in the voice dialog");
	}

	// Job 2: the edit bar shows for a page field; speech lands in it; the caret keys reach the page.
	@Test
	public void spokenTextGoesIntoTheFocusedFieldAndTheCaretMoves() {
		// The space and the double quote check how the text is cleaned and escaped before it is
		// typed.
		System.setProperty("qing.speech.text", "北京 天气\"");
		QingBrowser browser = start();
		GestureWebView page = openPage(browser);
		touch(page, GestureWebView.HitTestResult.EDIT_TEXT_TYPE);
		keyboard(browser, true);
		assertEquals(View.VISIBLE, browser.editBar.getVisibility());

		browser.findViewById(R.id.web_edittext_speaker).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("the voice dialog shows", dialog.isShowing());
		// Gives the session 5 s to deliver the text and close.
		idle(5000);
		// The space is dropped, and the quote arrives escaped with a backslash inside the
		// JavaScript string.
		assertEquals("the recognised text, without spaces, is appended to the focused field",
				TYPE + "\"北京天气\\\"\";})()", loaded(page));
		assertFalse("the dialog closes", dialog.isShowing());

		// The last-point and next-point buttons send one left and one right arrow key, each as a
		// down event followed by an up event.
		browser.findViewById(R.id.web_edittext_last_point).performClick();
		browser.findViewById(R.id.web_edittext_next_point).performClick();
		List<String> keys = new ArrayList<>();
		for (KeyEvent key : ((ShadowKeyWebView) Shadow.extract(page)).getKeyEvents()) {
			keys.add(key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
		}
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT + " down", KeyEvent.KEYCODE_DPAD_LEFT + " up",
				KeyEvent.KEYCODE_DPAD_RIGHT + " down", KeyEvent.KEYCODE_DPAD_RIGHT + " up"), keys);
	}

	// The bar needs a text field, the keyboard and the voice-input setting.
	@Test
	public void editBarShowsOnlyForATextFieldWithTheKeyboardUpAndVoiceInputOn() {
		QingBrowser browser = start();
		GestureWebView page = openPage(browser);
		// A touch on a link followed by the keyboard must not show the bar.
		touch(page, GestureWebView.HitTestResult.SRC_ANCHOR_TYPE);
		keyboard(browser, true);
		assertEquals("not for a link", View.GONE, browser.editBar.getVisibility());
		touch(page, GestureWebView.HitTestResult.EDIT_TEXT_TYPE);
		keyboard(browser, true);
		assertEquals(View.VISIBLE, browser.editBar.getVisibility());
		keyboard(browser, false);
		assertEquals("the keyboard went down", View.GONE, browser.editBar.getVisibility());

		// the settings screen turns voice input off and returns (request 5)
		browser.getSharedPreferences("settings", 0).edit().putBoolean("voice_input", false).commit();
		// Request code 5 makes the browser reread its settings, so voice input is off from here
		// on.
		browser.onActivityResult(5, 0, null);
		keyboard(browser, true);
		assertEquals(View.GONE, browser.editBar.getVisibility());
	}

	// Without speech the dialog says so and types nothing; "重试" listens again; "取消" drops the session.
	@Test
	public void noSpeechFailsUntilRetriedAndCancelDropsTheSession() {
		QingBrowser browser = start();
		GestureWebView page = openPage(browser);
		String before = loaded(page);
		browser.findViewById(R.id.web_edittext_speaker).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 3 s without speech text leave the dialog open with its no-sound message and type
		// nothing.
		idle(3000);
		assertTrue(dialog.isShowing());
		dialogView(dialog, "没有听到声音");
		assertEquals(before, loaded(page));

		System.setProperty("qing.speech.text", "你好");
		// The property is set before the retry, so the new listening round finds text, and 说完了
		// then ends the round.
		dialogView(dialog, "重试").performClick();
		idle(300);
		dialogView(dialog, "说完了").performClick();
		idle(100);
		assertEquals(TYPE + "\"你好\";})()", loaded(page));
		assertFalse(dialog.isShowing());

		System.setProperty("qing.speech.text", "再见");
		browser.findViewById(R.id.web_edittext_speaker).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		idle(400);
		// Cancelled 400 ms in, and the 5 s that follow must type nothing.
		dialogView(second, "取消").performClick();
		idle(5000);
		assertFalse(second.isShowing());
		assertEquals("nothing is typed after cancel", TYPE + "\"你好\";})()", loaded(page));
	}
}
