/*
 * Handles taps on download history rows, each read by position as a string map from
 * QingBrowser.downloadHistory. In select mode a tap toggles the row's checkbox and keeps
 * checkedHistoryCount and its label in step. While the long-press popup is shown, taps do nothing.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.QingBrowser.R;

import java.io.File;
import java.util.HashMap;

class DownloadHistoryClickListener implements AdapterView.OnItemClickListener {
	final DownLoadManager manager;
	
	DownloadHistoryClickListener(DownLoadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Normal mode: an item whose progress string equals its filesize is opened. Otherwise the
		// download restarts, with a location dialog first if asking is enabled.
		if(!manager.historyPopupShown && !manager.historySelectMode) {
			HashMap map = (HashMap) QingBrowser.downloadHistory.get(position);
			
			if(map != null) {
				// Progress and filesize are compared as strings, so both must be stored in the
				// same format.
				if(((String) map.get("progress")).equals(map.get("filesize"))) {
					manager.fileOpener.openFile(new File(((String) map.get("filepath")) + 
							"/" + ((String) map.get("filename"))));
				} else {
					// The dialog gets a null task and this position, so its confirm restarts this
					// history entry.
					if(!manager.networkChecker.isMobileNetwork()) {
						manager.startDownloadTask(position);
					} else {
						manager.showLocationDialog(null, position);
					}
				}
			}
		} else if(manager.historySelectMode && !manager.historyPopupShown) {
			// getChildAt counts only visible rows. Position 12 with first visible 10 is child 2.
			CheckBox checkBox = (CheckBox) manager.historyList.getChildAt(position - manager.historyList.getFirstVisiblePosition()).findViewById(R.id.download_history_check);
			if(checkBox.isChecked()) {
				checkBox.setChecked(false);
				
				// Unchecking never takes the count below zero.
				if(manager.checkedHistoryCount == 0) { 
					manager.checkedHistoryCount = 0; 
				} else { 
					--manager.checkedHistoryCount; 
				}
			} else {
				checkBox.setChecked(true);
				++manager.checkedHistoryCount;
			}
			
			manager.checkCountText.setText("已选" + manager.checkedHistoryCount + "项");
		}
	}

}
