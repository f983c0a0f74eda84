package com.garralia.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Done button of the channel editor. Hands the added channels back under "list" with result 1,
 * which NewsActivity.onActivityResult passes on to the home page.
 */
class DoneClickListener implements View.OnClickListener {
    final NewsChanel channel;
    
    DoneClickListener(NewsChanel newsChanel) {
        channel = newsChanel;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", (ArrayList) channel.addedChannels);
        intent.putExtras(bundle);
        channel.setResult(1, intent);
        channel.finish();
    }
}
