/*
 * Handles the manage bar on the saved-articles screen: the manage button toggles manage mode and
 * its bar, and the four action buttons remove checked items, check all, invert the checks or
 * cancel. Removal works on the adapter's check-state list in place, deleting each checked
 * article's cached file and database row and removing the item and its state at the same index so
 * both lists stay aligned.
 */
package com.garralia.news.fragment;

import android.view.View;

import com.QingBrowser.R;

import java.io.File;
import java.util.List;
import java.util.Map;

class CollectionClickListener implements View.OnClickListener {
	final CollectionFragment owner;

	CollectionClickListener(CollectionFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_news_collection_manage:
			if (!owner.adapter.isManageMode()) {
				owner.adapter.setManageMode(true);
				owner.manageLayout.setVisibility(View.VISIBLE);
			} else {
				owner.adapter.setManageMode(false);
				owner.manageLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.bt_news_collection_manage_remove:
			// This is the same list object the adapter holds, so each remove below also shrinks
			// the adapter's states.
			List list = owner.adapter.getCheckStates();
			owner.db.open();
			// Walk backwards so removals keep the remaining indices valid
			for (int i = list.size() - 1; i >= 0; i--) {
				if ((Boolean) list.get(i)) {
					// The cached copy is named by the item's nid appended to the cache path.
					File file = new File(owner.fileStorage.getCachePath() + (String) ((Map) owner.items
							.get(i)).get("nid"));
					if (file.exists()) {
						file.delete();
					}
					owner.db.deleteArticle((String) ((Map) owner.items
							.get(i)).get("title"));
					owner.items.remove(i);
					list.remove(i);
				}
			}
			owner.db.close();
			owner.adapter.setCheckStates(list);
			// Leaving manage mode also clears any states that are left.
			owner.adapter.setManageMode(false);
			owner.manageLayout.setVisibility(View.GONE);
			if (owner.items.size() == 0) {
				owner.emptyLayout.setVisibility(View.VISIBLE);
				owner.listView.setVisibility(View.GONE);
			}
			break;
		case R.id.bt_news_collection_manage_choose_all:
			owner.adapter.selectAll();
			break;
		case R.id.bt_news_collection_manage_back_choose:
			// Each toggleItem call updates checkedCount, so with 5 rows of which 2 are checked,
			// inverting ends with 3 checked and a count of 3.
			int size = owner.adapter.getCheckStates().size();
			for (int i = 0; i < size; i++) {
				owner.adapter.toggleItem(i);
			}
			break;
		case R.id.bt_news_collection_manage_cancel:
			owner.adapter.setManageMode(false);
			owner.manageLayout.setVisibility(View.GONE);
			break;
		}
	}
}
