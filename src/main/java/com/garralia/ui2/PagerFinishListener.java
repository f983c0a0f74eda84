/*
 * Click listener that closes the pager activity it was built with by calling finish.
 */
package com.garralia.ui2;

import android.view.View;

class PagerFinishListener implements View.OnClickListener
{

    final MixPager pager;

    PagerFinishListener(MixPager mixPager)
    {
        this.pager = mixPager;
    }

    public void onClick(View view)
    {
        pager.finish();
    }
}
