/*
 * Holds one row's position and forwards a tap to ThemeAdapter.selectTheme, which saves and applies
 * that theme.
 */
package com.garralia.ui2;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {

	final ThemeAdapter adapter;
	final int position;
	
	ThemeClickListener(ThemeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.selectTheme(position);
	}

}
