/*
 * Serves a fixed list of page views to a ViewPager. instantiateItem adds the view for a position
 * to the pager and returns that view itself as the page key. destroyItem removes the view, and
 * isViewFromObject matches by identity. Saving and restoring state do nothing.
 */
package com.garralia.ui2;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MixPagerAdapter
    extends PagerAdapter
{

    final MixPager pager;
    List views;

    public MixPagerAdapter(MixPager mixPager, ArrayList pageViews)
    {
    	this.pager = mixPager;
        views = new ArrayList();
        // The caller's list is kept by reference, so the pager shows it as the caller leaves it.
        views = pageViews;
    }

    /* Page count. */
    @Override
    public int getCount()
    {
        return views.size();
    }

    /* Adds the page view to the pager. */
    @Override
    public Object instantiateItem(View view, int i)
    {
        ((ViewPager)view).addView((View)views.get(i));
        return views.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void finishUpdate(View view)
    {
    }

    /* Removes the page view from the pager. */
    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        ((ViewPager)viewgroup).removeView((View)views.get(i));
    }
}
