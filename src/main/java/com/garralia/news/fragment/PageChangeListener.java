package com.garralia.news.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final NewsReadFragment owner;

	PageChangeListener(NewsReadFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onPageSelected(int index) {
		// Set currentIndex before the refresh so the indicator sees the new index. The page at
		// that index must be a NewsListFragment, or the cast throws.
		owner.currentIndex = index;
		owner.indicatorAdapter.notifyDataSetChanged();
		((NewsListFragment) owner.pages.get(owner.currentIndex))
				.loadNews();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Scrolls the indicator by one column width per position. For example, position 3 with
		// a width of 40 scrolls to x = 120.
		owner.indicatorScroll.smoothScrollTo(position * owner.indicatorColumnWidth,
				0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}
}
