package com.garralia.ui2;

import android.widget.PopupWindow;

/**
 * Clears historyPopupShown so the next long press can open a popup.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final DownloadHistoryLongClickListener outer;
	
	PopupDismissListener(DownloadHistoryLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onDismiss() {
		outer.manager.historyPopupShown = false;
	}

}
