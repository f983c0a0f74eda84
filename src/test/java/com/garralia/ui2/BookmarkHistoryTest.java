package com.garralia.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.QingBrowser.R;
import com.garralia.host.ShadowLocalActivityManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import services.LocalServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLocalActivityManager.class)
public class BookmarkHistoryTest {
	private static LocalServices services;

	@BeforeClass
	public static void startServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopServices() {
		services.stop();
	}

	@Test
	public void explore() throws Exception {
		QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		WebView page = browser.currentWebView();
		page.loadUrl("https://example.org/a");
		WebViewClient client = shadowOf(page).getWebViewClient();
		System.out.println("title " + page.getTitle() + " url " + page.getUrl());
		client.onPageStarted(page, "https://example.org/a", null);
		client.onPageFinished(page, "https://example.org/a");
		browser.findViewById(R.id.main_menu).performClick();
		browser.mainMenuPopup.getContentView().findViewById(R.id.menu_bookmark_with_viewrecord).performClick();
		ShadowActivity.IntentForResult mix = shadowOf(browser).getNextStartedActivityForResult();
		MixPager pager = Robolectric.buildActivity(MixPager.class, mix.intent).setup().get();
		for (int i = 0; i < 50; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
		ListView list = pager.findViewById(R.id.list);
		System.out.println("list " + list + " ctx " + (list == null ? null : list.getContext()));
		View today = pager.findViewById(R.id.view_record_today_list);
		System.out.println("today " + today + " " + (today == null ? null : ((ListView) today).getAdapter()));
		System.out.println("rows " + list.getChildCount() + " " + list.getAdapter().getCount() + " " + ((ListView) today).getChildCount());
		if (today != null) System.out.println(" count " + ((ListView) today).getAdapter().getCount() + " parent " + ((android.app.Activity) today.getContext()).getParent());
	}
}
