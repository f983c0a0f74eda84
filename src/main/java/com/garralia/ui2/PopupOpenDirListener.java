/*
 * Closes the history popup and asks the system to view the saved file of the chosen download.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

class PopupOpenDirListener implements View.OnClickListener {
	final DownloadHistoryLongClickListener outer;
	final int position;
	
	PopupOpenDirListener(DownloadHistoryLongClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		outer.manager.popupWindow.dismiss();
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse((String) ((HashMap) QingBrowser.downloadHistory.get(position)).get("filepath")),
				"*/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		outer.manager.startActivity(intent);
	}
}
