/*
 * When the drag grid reports a move, this swaps the two entries in the added list rather than
 * shifting the ones between, then redraws that grid.
 */
package com.garralia.news;

import com.garralia.nativ.DragListener;

class ChannelSwapListener implements DragListener {
    final NewsChanel channel;
    
    ChannelSwapListener(NewsChanel newsChanel) {
        channel = newsChanel;
    }
    
    @Override
    public void onItemMoved(int from, int to) {
        // The item at from is held here so it survives being overwritten by the item at to.
        String item = (String) channel.addedChannels.get(from);
        channel.addedChannels.set(from,channel.addedChannels.get(to));
        channel.addedChannels.set(to,item);
        channel.addedAdapter.notifyDataSetChanged();
    }
}
