/*
 * Supplies the ViewPager with the fragments in the owner's pages list, one page per entry.
 */
package com.garralia.news.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class TabPagerAdapter extends FragmentStatePagerAdapter {
	final NewsReadFragment owner;

	public TabPagerAdapter(NewsReadFragment fragment, FragmentManager fm) {
		super(fm);
		this.owner = fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages
		// from the pages list.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// Every entry in pages is cast to Fragment.
		return (Fragment) owner.pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return owner.pages.size();
	}

}
