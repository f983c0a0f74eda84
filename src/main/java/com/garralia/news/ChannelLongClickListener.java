/*
 * Returns false for every long press on the added grid, so the press is reported as unhandled.
 */
package com.garralia.news;

import android.view.View;
import android.widget.AdapterView;

class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    final NewsChanel channel;
    
    ChannelLongClickListener(NewsChanel newsChanel) {
        channel = newsChanel;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return false;
    }
}
