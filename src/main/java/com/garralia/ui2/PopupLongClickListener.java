/*
 * Long-press handler that builds the row's popup and shows it as a drop-down from the row, offset
 * by the last recorded touch point.
 */
package com.garralia.ui2;

import android.view.View;

class PopupLongClickListener implements View.OnLongClickListener {

	final int position;
	final BookMarkAdapter host;

	PopupLongClickListener(BookMarkAdapter b, int p) {
		this.host = b;
		this.position = p;
	}

	public boolean onLongClick(View v) {
		host.showItemPopup(position, host.bookMark.bookmarks);
		host.popupWindow
			.showAsDropDown(v, (int) host.touchX, -(int) host.touchY);
		return false;
	}

}
