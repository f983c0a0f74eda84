package com.garralia.news;

import com.garralia.nativ.DragListener;

class ChannelSwapListener implements DragListener {
    final NewsChanel channel;
    
    ChannelSwapListener(NewsChanel newsChanel) {
        channel = newsChanel;
    }
    
    @Override
    public void onItemMoved(int p1, int p2) {
        String item = (String) channel.addedChannels.get(p1);
        channel.addedChannels.set(p1,channel.addedChannels.get(p2));
        channel.addedChannels.set(p2,item);
        channel.addedAdapter.notifyDataSetChanged();
    }
}
