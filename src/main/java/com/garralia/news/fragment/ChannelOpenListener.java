/*
 * On click, opens the NewsChanel activity with the owner's channel names under the "list" extra
 * and waits for a result with request code 1.
 */
package com.garralia.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garralia.news.NewsChanel;

import java.util.ArrayList;

class ChannelOpenListener implements View.OnClickListener {
    final NewsReadFragment owner;

    ChannelOpenListener(NewsReadFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, NewsChanel.class);
        Bundle bundle = new Bundle();
        // The cast requires channels to be an ArrayList at runtime.
        bundle.putStringArrayList("list", (ArrayList) owner.channels);
        intent.putExtras(bundle);
        owner.activity.startActivityForResult(intent, 1);
    }
}
