/*
 * Holds one row's position and forwards a tap to BingoThemeAdapter.selectTheme, which saves and
 * applies that theme.
 */
package com.garralia.ui2;

import android.view.View;

class BingoThemeClickListener implements View.OnClickListener {

	final BingoThemeAdapter adapter;
	final int position;
	
	BingoThemeClickListener(BingoThemeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.selectTheme(position);
	}

}
