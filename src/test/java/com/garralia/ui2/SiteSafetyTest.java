/*
 * Tests the site-safety icon. When a page starts loading, the browser checks its host on
 * safetyCheckThread and shows the result as siteIconView's background: safe, warn, danger or
 * unknown. On danger it pauses the page and shows a warning; its no button stores the URL in
 * ignoredUrl. Two tests use the shared local services' answers. The other two set qing.webscan.url
 * to this class's own HttpServer, and the @After method reconfigures the shared services after
 * every test. Every load goes through started(): it fires onPageStarted, waits for any new check
 * thread, then fires onPageFinished.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;
import com.garralia.news.NewsActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;


/** Issue 11, job 3: the site-safety icon, with the local web-scan service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SiteSafetyTest extends ServicesTest {
	/** A web-scan service of this test: states 4 (odd), 1 (my-shop), 3 (news), an HTTP error, a garbled answer. */
	private static HttpServer scan;

	@BeforeClass
	public static void startServices() throws Exception {
		// Port 0 lets the system pick a free port; useTestScan reads it back.
		scan = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		scan.createContext("/webscan/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// The domain is the text between "domain=" and the first '&', so the app's query must
			// put another parameter after it. For example, "domain=a.net&x=1" gives a.net.
			String domain = query.substring(query.indexOf("domain=") + 7, query.indexOf('&'));
			String state = domain.equals("odd.example.net") ? "4" : domain.equals("my-shop.example.net") ? "1"
					: domain.equals("news.example.com") ? "3" : null;
			// Known domains get error_code 0 with a result string holding webstate. The garbled
			// domain gets an HTML body. Every other domain gets an error body with a null result;
			// for the broken domain this is sent with status 500.
			String body = state != null ? "{\"error_code\":0,\"reason\":\"查询成功\",\"result\":\"{\\\"webstate\\\":" + state + "}\"}"
					: domain.equals("garbled.example.net") ? "<html>busy</html>"
					: "{\"error_code\":203901,\"reason\":\"查询失败\",\"result\":null}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The body length is sent with the headers, so the client reads exactly these bytes.
			exchange.sendResponseHeaders(domain.equals("broken.example.net") ? 500 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		scan.start();
	}

	@AfterClass
	public static void stopServices() {
		// Stops at once, without waiting for open exchanges.
		scan.stop(0);
	}

	@After
	public void pointBackAtServices() {
		// Runs after every test, including those that set qing.webscan.url.
		services.configure();
	}

	private static void useTestScan() {
		System.setProperty("qing.webscan.url", "http://127.0.0.1:" + scan.getAddress().getPort() + "/webscan/");
	}

	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Opens the address from the home search box; the page loads as the WebView reports it. */
	private static GestureWebView open(QingBrowser browser, String url) throws InterruptedException {
		// The page is reported with the URL the browser actually loaded, which can differ from the
		// typed text.
		EditText box = browser.findViewById(R.id.home_edit);
		box.setText(url);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		GestureWebView page = browser.currentWebView();
		started(browser, page, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/**
	 * The page loads the URL (e.g. a link followed): the WebView reports its start, and its end once
	 * the check is done (the end stops the page's 15 s timer).
	 */
	private static void started(QingBrowser browser, GestureWebView page, String url) throws InterruptedException {
		// Joins only if onPageStarted started a new check thread, for at most 10 s. An unchanged
		// thread means no new check, as with a reload of the same URL.
		Thread before = browser.safetyCheckThread;
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		if (browser.safetyCheckThread != before) browser.safetyCheckThread.join(10000);
		ShadowLooper.idleMainLooper();
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		ShadowLooper.idleMainLooper();
	}

	private static int icon(QingBrowser browser) {
		// Gives the resource id the background was loaded from, so it can be compared with the
		// R.drawable ids.
		return shadowOf(browser.siteIconView.getBackground()).getCreatedFromResId();
	}

	private static int linkIcon(Button link) {
		// The left compound drawable, or 0 when the link has none.
		Drawable icon = link.getCompoundDrawables()[0];
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	// Job 3: safe, suspicious and dangerous domains; danger stops the page and warns; "ignore" remembers.
	@Test
	public void eachStateShowsItsIconAndDangerWarns() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = open(browser, "http://www.example.com/");
		assertEquals(R.drawable.web_security_safe, icon(browser));
		// The shop host gets warn. The ads host is also warn, but no new dialog appears: only
		// danger warns.
		started(browser, page, "http://shop.example.net/");
		assertEquals(R.drawable.web_security_warn, icon(browser));
		Dialog before = ShadowDialog.getLatestDialog();
		started(browser, page, "http://ads.example.org/");
		assertEquals(R.drawable.web_security_warn, icon(browser));
		assertSame("no warning", before, ShadowDialog.getLatestDialog());
		started(browser, page, "http://phish.example.net/login");
		assertEquals(R.drawable.web_security_danger, icon(browser));
		// The page's onPause shows it was stopped.
		assertTrue("the page is stopped", shadowOf(page).wasOnPauseCalled());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(browser.getString(R.string.web_security_danger),
				((TextView) warning.findViewById(R.id.located_title)).getText().toString());
		// The no button means ignore and stores the URL.
		warning.findViewById(R.id.located_no).performClick();
		assertFalse(warning.isShowing());
		assertEquals("http://phish.example.net/login", browser.ignoredUrl);
	}

	// An ignored URL is not warned about again, another dangerous URL is; a reload is not checked again.
	@Test
	public void onlyTheIgnoredUrlGoesWithoutWarning() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = open(browser, "http://phish.example.net/login");
		// Ignores the first warning. Going elsewhere and back to the same URL gives the danger
		// icon but no new dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.located_no).performClick();
		started(browser, page, "http://www.example.com/");
		Dialog ignored = ShadowDialog.getLatestDialog();
		started(browser, page, "http://phish.example.net/login");
		assertEquals(R.drawable.web_security_danger, icon(browser));
		assertSame("no new warning", ignored, ShadowDialog.getLatestDialog());

		// Loading the same URL twice in a row starts no new check thread.
		Thread check = browser.safetyCheckThread;
		started(browser, page, "http://phish.example.net/login");
		assertSame("the same URL is not checked again", check, browser.safetyCheckThread);

		// Another path on the same host warns again. The yes button leaves ignoredUrl as it was.
		started(browser, page, "http://phish.example.net/other");
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning != ignored && warning.isShowing());
		warning.findViewById(R.id.located_yes).performClick();
		assertFalse(warning.isShowing());
		assertEquals("confirm remembers nothing", "http://phish.example.net/login", browser.ignoredUrl);
	}

	// Other states, an error answer, an HTTP error or a garbled answer show "unknown", never "safe".
	// A host name with '-' is checked as itself.
	@Test
	public void oddStatesAndFailedChecksShowUnknown() throws Exception {
		useTestScan();
		QingBrowser browser = start();
		// State 4 shows unknown.
		GestureWebView page = open(browser, "http://odd.example.net/");
		assertEquals(R.drawable.web_security_unknown, icon(browser));
		// Loading the state-1 host (warn) before each failing host changes the icon first. This
		// shows that each failed check sets unknown itself rather than leaving the earlier icon.
		for (String failing : new String[] {"broken", "garbled", "nowhere"}) {
			started(browser, page, "http://my-shop.example.net/" + failing);
			assertEquals(R.drawable.web_security_warn, icon(browser));
			started(browser, page, "http://" + failing + ".example.net/");
			assertEquals(failing, R.drawable.web_security_unknown, icon(browser));
		}
	}

	// The news reader's link icon uses the same check.
	@Test
	public void newsLinkShowsTheStateOfItsSite() throws Exception {
		useTestScan();
		QingBrowser browser = start();
		// Reports a connected Wi-Fi network, so the news reader loads its list.
		ConnectivityManager network = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		GridView tiles = browser.findViewById(R.id.home_referral_link_list);
		// The first home tile starts NewsActivity for a result; the activity is built from that
		// intent.
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
				shadowOf(browser).getNextStartedActivityForResult().intent).setup().get();
		ViewPager pager = news.findViewById(R.id.slide_fragment);
		Fragment channel = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		ListView list = channel.getView().findViewById(R.id.news_pullable_listview);
		// Polls up to about 10 s for the first channel's list to fill, idling the main looper 100
		// ms each round.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// Opening the first item shows its link button. The check on its host answers state 3,
		// which the loop waits to see as the danger icon.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		Button link = news.findViewById(R.id.bt_news_content_link);
		for (int i = 0; i < 100 && linkIcon(link) != R.drawable.web_security_danger; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// The link text is compared as this exact string.
		assertEquals("原文链接：http://news.example.com/gn/1/1.html", link.getText().toString());
		assertEquals(R.drawable.web_security_danger, linkIcon(link));
	}
}
