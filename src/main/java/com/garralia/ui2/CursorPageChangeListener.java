/*
 * Slides the pager's cursor view when a page is selected, using a 300 ms translate animation that
 * stays at its end position. Only onPageSelected acts. It reads the previous page from
 * pager.currentIndex to choose where the slide starts and ends, then stores the new index so the
 * next selection starts from there.
 */
package com.garralia.ui2;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

/**
 * Animates the cursor.
 *
 */
public class CursorPageChangeListener
    implements ViewPager.OnPageChangeListener
{
    final MixPager pager;
    int offset;

    public CursorPageChangeListener(MixPager mixPager)
    {
    	this.pager = mixPager;
        // This is the x position used for page 1: twice cursorOffset plus cursorOffsetBase, e.g.
        // 40 * 2 + 10 gives 90.
        offset = (pager.cursorOffset * 2) + pager.cursorOffsetBase;
    }

    /* Scroll state changed. */
    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    /* Page scrolled. */
    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    /* Page selected: slides the cursor to the selected page. */
    @Override
    public void onPageSelected(int i)
    {
        TranslateAnimation animation = null;
        // An animation is built only for moves between pages 0 and 1: going from 1 to 0 slides
        // from offset back to 0, and going from 0 to 1 slides from cursorOffset to offset.
        switch(i)
        {
        case 0:
            if(pager.currentIndex == 1)
                animation = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
            else
            if(pager.currentIndex != 2);
            break;

        case 1:
            if(pager.currentIndex == 0)
                animation = new TranslateAnimation(pager.cursorOffset, offset, 0.0F, 0.0F);
            else
            if(pager.currentIndex != 2)
                break;
            break;

        default:
            break;
        }
        pager.currentIndex = i;
        animation.setFillAfter(true);
        animation.setDuration(300L);
        pager.cursorView.startAnimation(animation);
    }
}
