/*
 * Switches the pager held by the adapter's owner to this tab's fixed position, without a scroll
 * animation.
 */
package com.garralia.news.fragment;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final IndicatorAdapter owner;
    final int position;

    TabClickListener(IndicatorAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.owner.pager.setCurrentItem(position, false);
    }
}
