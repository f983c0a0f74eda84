/*
 * Consumes every long press on the home page root view without acting on it.
 */
package com.garralia.ui2;

import android.view.View;

class HomeLongClickListener implements View.OnLongClickListener {
	final HomepageView owner;

	HomeLongClickListener(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
