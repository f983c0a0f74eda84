/*
 * Expands or collapses the download history list on each tap, and changes the button's right-hand
 * icon to match.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class DownLoadManagerToggleListener implements View.OnClickListener {
	final DownLoadManager manager;
	
	DownLoadManagerToggleListener(DownLoadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(View view) {
		// A hidden list is shown with the code_close icon; a shown list is hidden with code_open.
		if(manager.historyList.getVisibility() == View.GONE) {
			manager.historyList.setVisibility(View.VISIBLE);
			manager.historyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
		} else {
			manager.historyList.setVisibility(View.GONE);
			manager.historyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
		}
	}

}
