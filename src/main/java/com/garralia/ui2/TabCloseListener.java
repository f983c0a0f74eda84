package com.garralia.ui2;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A tab's index is shared across pageIds, pagerAdapters, pagers, tabViews and pageIcons. Both
 * branches must keep these in step.
 */
class TabCloseListener implements View.OnClickListener {
    final QingBrowser browser;
    final boolean clearAll;

    TabCloseListener(QingBrowser browser, boolean clearAll) {
        this.browser = browser;
        this.clearAll = clearAll;
    }

    public void onClick(View view) {
        int i;
        if (this.clearAll) {
            // close every tab and open a fresh one
            this.browser.pagers[this.browser.currentPageIndex].setVisibility(View.GONE);
            this.browser.webFrame.removeAllViews();
            i = 0;
            while (i < this.browser.pageCount) {
                this.browser.pageIds[i] = 0;
                this.browser.pagerAdapters[i] = null;
                // Null icons and icons already recycled are skipped, so recycle() runs at most
                // once per bitmap.
                Bitmap b = (Bitmap) this.browser.pageIcons.get(i);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                i++;
            }
            this.browser.pageIcons.clear();
            // The count is reset before addNewTab(""), which opens the fresh tab. The label below
            // reads pageCount as that call leaves it.
            this.browser.pageCount = 0;
            this.browser.addNewTab("");
            this.browser.buildPagePopup.dismiss();
            this.browser.slideInAnimation.setDuration(300);
            this.browser.newPageButton.startAnimation(this.browser.slideInAnimation);
            this.browser.newPageButton.setText(this.browser.pageCount + "");
        } else {
            // close all tabs except the current one, which moves to slot 0
            i = 0;
            while (i < this.browser.pageCount) {
                if (i != this.browser.currentPageIndex) {
                    this.browser.pageIds[i] = 0;
                    this.browser.pagerAdapters[i] = null;
                    // Only the other tabs' views are removed. The current tab's view stays in
                    // webFrame.
                    this.browser.webFrame.removeView(this.browser.pagers[i]);
                    Bitmap b2 = (Bitmap) this.browser.pageIcons.get(i);
                    if (b2 != null && !b2.isRecycled()) {
                        b2.recycle();
                    }
                }
                i++;
            }
            // Slot 0 is copied from currentPageIndex before that index is reset to 0. Entries
            // above index 0 stay in the arrays but fall outside pageCount 1; the kept tab's old
            // slot goes back to page 0, as every unused slot is, for addNewTab to take.
            this.browser.tabViews[0] = this.browser.tabViews[this.browser.currentPageIndex];
            this.browser.pagers[0] = this.browser.pagers[this.browser.currentPageIndex];
            this.browser.pagerAdapters[0] = this.browser.pagerAdapters[this.browser.currentPageIndex];
            this.browser.pageIds[0] = this.browser.pageIds[this.browser.currentPageIndex];
            // The kept tab's icon moves to slot 0 too; the recycled icons of the others go.
            this.browser.pageIcons.set(0, this.browser.pageIcons.get(this.browser.currentPageIndex));
            this.browser.pageIcons.subList(1, this.browser.pageIcons.size()).clear();
            if (this.browser.currentPageIndex != 0) {
                this.browser.pageIds[this.browser.currentPageIndex] = 0;
            }
            this.browser.currentPageIndex = 0;
            this.browser.pageCount = 1;
            this.browser.buildPagePopup.dismiss();
            this.browser.slideInAnimation.setDuration(300);
            this.browser.newPageButton.startAnimation(this.browser.slideInAnimation);
            this.browser.newPageButton.setText(this.browser.pageCount + "");
        }
        this.browser.closeDialog.dismiss();
    }
}
