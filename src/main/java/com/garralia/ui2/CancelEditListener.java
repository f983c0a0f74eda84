package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

class CancelEditListener implements View.OnClickListener {

	final BookmarkEdit activity;

	CancelEditListener(BookmarkEdit b) {
		this.activity = b;
	}

	/**
	 * Leaves without saving and reopens MixPager, since the list was closed before editing.
	 */
	public void onClick(View v) {
		activity.finish();
		Intent intent = new Intent(activity, MixPager.class);
		activity.startActivity(intent);
	}

}
