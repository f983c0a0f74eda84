/*
 * Serves a list of prebuilt Views to a ViewPager, adding each one to the pager when it is
 * instantiated and removing it when it is destroyed. Because instantiateItem returns the View
 * itself, isViewFromObject can compare by identity.
 */
package com.garralia.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {
	private List pages;
	private int pageCount;

	private View currentView;

	public HomePagerAdapter(List pages) {
		this.pages = pages;
		// The count is cached here and in setPages, so changing the list in place does not change
		// getCount. A null list counts as zero pages.
		this.pageCount = pages == null ? 0 : pages.size();
	}

	public List getPages() {
		return pages;
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position));
		return pages.get(position);
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	public void setPages(List pages) {
		this.pages = pages;
		this.pageCount = pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentView = (View) object;
	}

}
