/*
 * In portrait only, a long press on any tile but the last switches the grid to edit mode and
 * relabels the last tile as done; LinkClickListener reverses this when that tile is tapped.
 */
package com.garralia.ui2;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class LinkLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomepageView owner;

	LinkLongClickListener(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
		// Only in portrait, and never on the last tile.
		if (owner.browser.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && i != owner.linkItems.size() - 1) {
			owner.editMode = true;
			owner.linkAdapter.setEditMode(owner.editMode);
			// The last tile's icon and text views are fetched from the adapter by position and
			// kept on the owner, so LinkClickListener can restore the add image and label later.
			owner.linkIconView = (TextView) owner.linkAdapter.getView(owner.linkItems.size() - 1, null, owner.linkGrid).findViewById(com.QingBrowser.R.id.homepage_link_item_icon);
			owner.linkTextView = (TextView) owner.linkAdapter.getView(owner.linkItems.size() - 1, null, owner.linkGrid).findViewById(com.QingBrowser.R.id.homepage_link_text);
			owner.linkIconView.setBackgroundResource(com.QingBrowser.R.drawable.links_manage_done_btn_style);
			owner.linkTextView.setText(owner.browser.resources.getString(com.QingBrowser.R.string.done));
			// Consumed, so that lifting the finger does not also click the tile.
			return true;
		}
		return false;
	}
}
