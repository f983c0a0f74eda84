/*
 * Finishes a load on the handler's thread. It gives the adapter one unchecked state per loaded
 * item, then shows the list, or the empty layout when nothing was loaded.
 */
package com.garralia.news.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class CollectionLoadHandler implements Handler.Callback {
	final CollectionFragment owner;

	CollectionLoadHandler(CollectionFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		List list = new ArrayList();
		int size = owner.items.size();
		for (int i = 0; i < size; i++) {
			list.add(Boolean.valueOf(false));
		}
		owner.adapter.setCheckStates(list);
		if (owner.items.size() == 0) {
			owner.emptyLayout.setVisibility(View.VISIBLE);
			owner.listView.setVisibility(View.GONE);
		} else {
			owner.emptyLayout.setVisibility(View.GONE);
			owner.listView.setVisibility(View.VISIBLE);
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
