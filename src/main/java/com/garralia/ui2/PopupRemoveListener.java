/*
 * Closes the popup and switches the download history into selection mode, showing a checkbox on
 * each row and swapping the clear bars.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.CheckBox;

import com.QingBrowser.R;

class PopupRemoveListener implements View.OnClickListener {
	final DownloadHistoryLongClickListener outer;
	
	PopupRemoveListener(DownloadHistoryLongClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View view) {
		outer.manager.popupWindow.dismiss();
		
		// If selection mode is already on, the tap only closes the popup. Only rows currently
		// attached as children of the list get their checkbox shown.
		if(!outer.manager.historySelectMode) {
			outer.manager.historySelectMode = true;
			
			for(int i = 0; i < outer.manager.historyList.getChildCount(); ++i) {
				((CheckBox) outer.manager.historyList.getChildAt(i)
						.findViewById(R.id.download_history_check)).setVisibility(View.VISIBLE);
			}
			
			outer.manager.taskClearLayout.setVisibility(View.VISIBLE);
			outer.manager.clearLayout.setVisibility(View.INVISIBLE);
		}
	}

}
