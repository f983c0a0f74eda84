package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

/**
 * Added to every page as the JavaScript object "reload". Also holds an x and a y offset, both
 * starting at zero.
 */
public class PageScriptInterface {

    final QingBrowser browser;

    public PageScriptInterface(QingBrowser browser) {
        this.browser = browser;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    private int offsetX;
    private int offsetY;
    private ArrayList<String> imgUrls = new ArrayList<String>();

    /**
     * Called once per image by the script of ViewImagesClickListener; the last call opens the
     * collected pictures in OnlinePicViewer at the long-pressed one.
     */
    @JavascriptInterface
    public void getImgUrls(String url, boolean last) {
        imgUrls.add(url);
        if (last) {
            Intent intent = new Intent(browser, OnlinePicViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString("SERIES_TITLE", browser.imagesPageTitle);
            bundle.putInt("INDEX", Math.max(0, imgUrls.indexOf(browser.pressedImageUrl)));
            bundle.putStringArrayList("URL", imgUrls);
            intent.putExtras(bundle);
            browser.startActivity(intent);
            imgUrls = new ArrayList<String>();
        }
    }

    /**
     * Called by the retry button of assets/error.html; ErrorRetryCallback reloads the failed page.
     */
    @JavascriptInterface
    public void retry() {
        browser.errorRetryHandler.sendEmptyMessage(-2);
    }
}
