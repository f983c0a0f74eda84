/*
 * Handles taps on link tiles. The last tile either leaves edit mode, saving the order on a new
 * thread, or opens AddLinks. Tile 0 with an empty url opens NewsActivity, and any other tile is
 * opened through search() without saving input history.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garralia.news.NewsActivity;

import java.util.Map;

class LinkClickListener implements AdapterView.OnItemClickListener {
	final HomepageView owner;

	LinkClickListener(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The last position is the add tile, which shows as done while in edit mode.
		if (i == owner.linkItems.size() - 1) {
			if (owner.editMode) {
				(new Thread(new SaveLinksTask(this))).start();
				owner.linkIconView.setBackgroundResource(com.QingBrowser.R.drawable.referal_link_add_btn_style);
				owner.linkTextView.setText(owner.browser.resources.getString(com.QingBrowser.R.string.text_add));
				owner.editMode = false;
				owner.linkAdapter.setEditMode(owner.editMode);
				return;
			}
			owner.browser.startActivityForResult(new Intent(owner.browser, AddLinks.class), 8);
		} else {
			if (i == 0 && ((String) ((Map) owner.linkItems.get(0)).get("url")).equals("")) {
				owner.browser.startActivityForResult(new Intent(owner.browser, NewsActivity.class), 13);
				return;
			}
			owner.search(((String) ((Map) owner.linkItems.get(i)).get("url")).toString(), false);
		}
	}
}
