/*
 * When a history row is tapped, puts the row's "his_content" value under key "Web" into the
 * activity's launch intent. It returns that intent through the parent MixPager with result code 2
 * and finishes the activity.
 */
package com.garralia.ui2;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

class HistoryClickListener implements View.OnClickListener {
	final ViewRecordListAdapter adapter;
	final int position;

	HistoryClickListener(ViewRecordListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		b.putString(
				"Web",
				((HashMap<String, String>) adapter.records.get(position))
						.get("his_content"));
		adapter.owner.launchIntent.putExtras(b);
		((MixPager) adapter.owner.getParent()).setResult(2,
				adapter.owner.launchIntent);
		adapter.owner.finish();
	}
}
