/*
 * Removes a tab that the tab grid reports as removed, keeping titles and thumbnails aligned with
 * the adapter.
 */
package com.garralia.ui2;

import android.graphics.Bitmap;

import com.garralia.nativ.ItemRemoveListener;

class TabRemoveListener implements ItemRemoveListener {
    final PageBitmapTask owner;

    TabRemoveListener(PageBitmapTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemRemoved(int index) {
        // Removal happens only while more than one page exists, so the last remaining tab is never
        // removed.
        if (owner.browser.pageCount > 1) {
            owner.browser.pageTitles.remove(index);
            // The thumbnail is recycled before it leaves the list. Both lists lose the same index
            // before removeTab, so positions stay aligned.
            Bitmap bitmap = (Bitmap) owner.browser.pageIcons.get(index);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            owner.browser.pageIcons.remove(index);
            owner.browser.removeTab(index);
            owner.browser.pageGridAdapter.notifyDataSetChanged();
        }
    }
}
