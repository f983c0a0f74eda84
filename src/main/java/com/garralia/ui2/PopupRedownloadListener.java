/*
 * Closes the history popup, then restarts the download at the long-pressed history position
 * through DownLoadManager.startDownloadTask.
 */
package com.garralia.ui2;

import android.view.View;

class PopupRedownloadListener implements View.OnClickListener {
	final DownloadHistoryLongClickListener outer;
	final int position;
	
	PopupRedownloadListener(DownloadHistoryLongClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		outer.manager.popupWindow.dismiss();
		outer.manager.startDownloadTask(position);
	}

}
