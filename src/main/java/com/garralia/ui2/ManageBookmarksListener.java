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
	 * Enters multi-select mode, dropping earlier picks and showing the bottom bar. 0 is
	 * View.VISIBLE for both the bar and each row.
	 */
	public void onClick(View v) {
		host.popupWindow.dismiss();
		host.bookMark.editMode = true;
		host.bookMark.selectedItems.clear();
		host.bookMark.manageLayout.setVisibility(0);
		for (int i = 0; i < items.size(); i++)
			host.bookMark.adapter.visibilityMap.put(Integer
				.valueOf(i), Integer.valueOf(0));

		host.bookMark.adapter = new BookMarkAdapter(
			host.bookMark, host.context, host.headerView);
		host.bookMark.listView
			.setAdapter(host.bookMark.adapter);
	}

}
