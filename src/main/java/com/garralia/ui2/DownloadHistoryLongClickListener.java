/*
 * Opens a small action popup beside a long-pressed download history row. The popup offers three
 * actions: enter selection mode, open the file, and download again. The last two carry the row's
 * position, and all three dismiss the popup before acting. The popup and the historyPopupShown
 * flag live on DownLoadManager, and PopupDismissListener clears the flag when the popup closes.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.QingBrowser.R;

class DownloadHistoryLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownLoadManager manager;
	
	DownloadHistoryLongClickListener(DownLoadManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// historyPopupShown stays true until the popup is dismissed, so further long presses do
		// nothing while it is open.
		if(!manager.historyPopupShown) {
			manager.historyPopupShown = true;
			
			View popupView = manager.getLayoutInflater().inflate(R.layout.pop_his_item, null);
			
			// The width is 100 dp converted to pixels, and the height follows the popup's content.
			manager.popupWindow = new PopupWindow(popupView, manager.displayHelper.dpToPx(100.0F), 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			manager.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			manager.popupWindow.setFocusable(true);
			manager.popupWindow.setOutsideTouchable(true);

			Button manageButton = (Button)popupView.findViewById(R.id.remove_item);
			Button openDirectButton = (Button)popupView.findViewById(R.id.open_item_service);
			Button redownloadButton = (Button)popupView.findViewById(R.id.edit_the_item);
			redownloadButton.setVisibility(View.VISIBLE);
			
			manageButton.setText(manager.getResources().getString(R.string.download_manage));
			openDirectButton.setText(manager.getResources().getString(R.string.download_open_dir));
			redownloadButton.setText(manager.getResources().getString(R.string.download_redown));
			
			manageButton.setOnClickListener(new PopupRemoveListener(this));
			openDirectButton.setOnClickListener(new PopupOpenDirListener(this, position));
			redownloadButton.setOnClickListener(new PopupRedownloadListener(this, position));
			manager.popupWindow.setOnDismissListener(new PopupDismissListener(this));
			// Placed as a drop-down from the row, shifted right by the row's width and raised by
			// 40 pixels.
			manager.popupWindow.showAsDropDown(view, view.getWidth(), -40);
		}
			
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

}
