/*
 * Popup menu action from a BookMarkAdapter row that puts the bookmark list into edit mode. It
 * marks a visible check box for each position of items in the current adapter's visibilityMap. It
 * then builds a fresh adapter and sets it on the list view so the rows are drawn again.
 */
package com.garralia.ui2;

import android.view.View;

import java.util.List;

class ManageBookmarksListener implements View.OnClickListener {

	final List items;
	final BookMarkAdapter host;

	ManageBookmarksListener(BookMarkAdapter b, List l) {
		this.host = b;
		this.items = l;
	}

	/**
	 * Enters multi-select mode, dropping earlier picks and showing the bottom bar and each row's
	 * check box.
	 */
	public void onClick(View v) {
		host.popupWindow.dismiss();
		host.bookMark.editMode = true;
		host.bookMark.selectedItems.clear();
		host.bookMark.manageLayout.setVisibility(View.VISIBLE);
		// Keys are row positions. For three items, the keys 0, 1 and 2 each map to VISIBLE.
		for (int i = 0; i < items.size(); i++)
			host.bookMark.adapter.visibilityMap.put(Integer
				.valueOf(i), Integer.valueOf(View.VISIBLE));

		host.bookMark.adapter = new BookMarkAdapter(
			host.bookMark, host.context, host.selectCountText);
		host.bookMark.listView
			.setAdapter(host.bookMark.adapter);
	}

}
