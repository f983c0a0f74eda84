/*
 * Click listener bound to one page number; a tap moves the pager's ViewPager to that page with the
 * default smooth scroll.
 */
package com.garralia.ui2;

import android.view.View;

/**
 * Selects a page of the pager on click.
 *
 */
public class PageSelectClickListener
    implements View.OnClickListener
{
    final MixPager pager;
    private int page;
    
    public PageSelectClickListener(MixPager mixPager, int i)
    {
    	this.pager = mixPager;
        page = i;
    }

    public void onClick(View view)
    {
        pager.viewPager.setCurrentItem(page);
    }
}
