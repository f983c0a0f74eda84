package com.garralia.news.fragment;

import android.support.v4.a.f;
import android.support.v4.a.q;
import android.support.v4.a.z;
import android.view.ViewGroup;

/**
 * Adapter read straight from owner.pages. The count and the items both come from that list, so
 * pages must be filled before the pager uses it.
 */
class TabPagerAdapter extends z {
	final NewsReadFragment owner;

	public TabPagerAdapter(NewsReadFragment b, q fm) {
		super(fm);
		this.owner = b;
	}

	@Override
	public int a(Object object) {
		return -2;
	}

	@Override
	public f a(int position) {
		// Every entry in pages is cast to f.
		return (f) owner.pages.get(position);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
	}

	@Override
	public int b() {
		return owner.pages.size();
	}

}
