package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

class CancelEditListener implements View.OnClickListener {

	final BookmarkEdit activity;

	CancelEditListener(BookmarkEdit b) {
		this.activity = b;
	}

	/**
	 * Leaves without saving and reopens MixPager, since the list was closed before editing. The
	 * new MixPager's result goes on to the browser.
	 */
	public void onClick(View v) {
		Intent intent = new Intent(activity, MixPager.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		activity.startActivity(intent);
		activity.finish();
	}

}
