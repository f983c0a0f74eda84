/*
 * Closes the download manager screen by finishing the DownLoadManager activity when tapped.
 */
package com.garralia.ui2;

import android.view.View;

class DownLoadManagerCloseListener implements View.OnClickListener {
	final DownLoadManager manager;
	
	DownLoadManagerCloseListener(DownLoadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(View view) {
		manager.finish();
	}

}
