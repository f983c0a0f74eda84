/*
 * A tap on an unadded channel moves it to the end of the added list and refreshes both grids.
 */
package com.garralia.news;

import android.view.View;
import android.widget.AdapterView;

class ChannelClickListener implements AdapterView.OnItemClickListener {
    final NewsChanel channel;
    
    ChannelClickListener(NewsChanel newsChanel) {
        channel = newsChanel;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item is copied before remove(position) shifts the rest of the list down.
        channel.addedChannels.add(channel.unaddedChannels.get(position));
        channel.unaddedChannels.remove(position);
        channel.addedAdapter.notifyDataSetChanged();
        channel.unaddedAdapter.notifyDataSetChanged();
    }
}
