/*
 * Produces tab thumbnails and rebuilds the tab grid. onPreExecute runs on the UI thread and
 * collects each tab view's drawing cache. doInBackground scales those snapshots off the UI thread
 * to the size set through setThumbSize, which must be called before execute or both dimensions
 * stay 0. onPostExecute runs back on the UI thread: it hands the thumbnails to the browser,
 * recycles the source snapshots and installs a new adapter and remove listener.
 */
package com.garralia.ui2;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.garralia.local.GestureWebView;

import java.util.ArrayList;
import java.util.List;

class PageBitmapTask extends AsyncTask<String, Void, List<Bitmap>> {
    final QingBrowser browser;
    private List<GestureWebView> tabs = new ArrayList<GestureWebView>();
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int thumbWidth;
    private int thumbHeight;

    public PageBitmapTask(QingBrowser browser, List<GestureWebView> tabs) {
        this.browser = browser;
        this.tabs = tabs;
    }

    @Override
    protected List<Bitmap> doInBackground(String... params) {
        List<Bitmap> thumbnails = new ArrayList<Bitmap>();
        // The loop runs over bitmaps rather than tabs, because null tabs were skipped while
        // collecting.
        int count = bitmaps.size();
        for (int i = 0; i < count; i++) {
            thumbnails.add(browser.scaleBitmap(bitmaps.get(i), thumbWidth, thumbHeight));
        }
        return thumbnails;
    }

    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }

    @Override
    protected void onPostExecute(List<Bitmap> thumbnails) {
        browser.pageIcons = thumbnails;
        int count = bitmaps.size();
        // Sources are recycled only after doInBackground has built the thumbnails from them. The
        // list is then cleared so no recycled bitmap stays referenced.
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        browser.pageGridAdapter = new PageListAdapter(browser, browser,
                browser.pageTitles, browser.pageIcons, QingBrowser.nightMode);

        // Calculate total width based on actual item count
        int tabCount = browser.pageGridAdapter.getCount();
        // Each tab gets 125 dp, and an empty list is still given one tab's width; three tabs give
        // dpToPx(375).
        browser.pageGridWidth = browser.dpToPx(125 * (tabCount == 0 ? 1 : tabCount));
        browser.pageGrid.setAdapter(browser.pageGridAdapter);
        browser.pageGrid.setColumnWidth(browser.dpToPx(115.0F));
        browser.pageGrid.setHorizontalSpacing(10);
        // One column per tab lays the grid out as a single horizontal row.
        browser.pageGrid.setNumColumns(browser.pageGridAdapter.getCount());

        // Update GridView layout size
        browser.pageGrid.setRemoveListener(new TabRemoveListener(this));
        browser.pageGrid.setLayoutParams(new LinearLayout.LayoutParams(
                browser.pageGridWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPreExecute() {
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            GestureWebView webView = tabs.get(i);
            if (webView != null) {
                webView.destroyDrawingCache();
                bitmaps.add(webView.getDrawingCache());
            }
        }
    }
}
