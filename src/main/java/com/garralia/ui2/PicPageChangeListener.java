/*
 * Keeps OnlinePicViewer's current picture index and its counter text in step with the pager
 * whenever a page is selected. The two scroll callbacks do nothing.
 */
package com.garralia.ui2;

import android.support.v4.view.ViewPager;

class PicPageChangeListener implements ViewPager.OnPageChangeListener {
    final OnlinePicViewer viewer;

    PicPageChangeListener(OnlinePicViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps picIndex in step with the pager; position 0 shows "1/" followed by viewer.pageCount.
        viewer.picIndex = position;
        viewer.picNumsText.setText((position + 1) + "/" + viewer.pageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
