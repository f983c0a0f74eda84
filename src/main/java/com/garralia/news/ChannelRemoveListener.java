/*
 * A remove button tap moves its channel from the adapter's list to the end of the unadded list,
 * then refreshes both grids.
 */
package com.garralia.news;

import android.view.View;

class ChannelRemoveListener implements View.OnClickListener {
    final ChannelAdapter adapter;
    final int position;
    
    ChannelRemoveListener(ChannelAdapter channelAdapter, int pos) {
        adapter = channelAdapter;
        position = pos;
    }
    
    @Override
    public void onClick(View view) {
        // The item is added to the other list before being removed here, because removal shifts
        // later indexes.
        adapter.channel.unaddedChannels.add(adapter.items.get(position));
        adapter.items.remove(position);
        adapter.channel.addedAdapter.notifyDataSetChanged();
        adapter.channel.unaddedAdapter.notifyDataSetChanged();
    }
}
