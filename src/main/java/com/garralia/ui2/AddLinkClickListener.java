package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

/**
 * Adds a link from the two text fields. The add entry is deleted and re-added after the new link,
 * so it stays last.
 */
class AddLinkClickListener implements View.OnClickListener {
	final AddLinksClickListener links;

	AddLinkClickListener(AddLinksClickListener linksclicklistener) {
		links = linksclicklistener;
	}

	@Override
	public void onClick(View view) {
		String s = links.owner.nameEdit.getText().toString().trim();
		String s1 = links.owner.addressEdit.getText().toString().trim();
		// Both trimmed fields must be non-empty; otherwise an error message is shown and nothing
		// is written.
		if (!s.equals("") && !s1.equals("")) {
			links.owner.bookmarkDb.open();
			links.owner.bookmarkDb.deleteLink(links.owner.resources.getString(R.string.text_add));
			links.owner.bookmarkDb.addLink(s1, s, links.owner.randomLinkKey());
			links.owner.bookmarkDb.addLink("", links.owner.resources.getString(R.string.text_add), "referal_link_add_btn_style");
			links.owner.bookmarkDb.close();
			links.owner.dialog.dismiss();
			return;
		} else {
			links.owner.statusHelper.show(links.owner.resources.getString(com.QingBrowser.R.string.links_add_invalidate));
			return;
		}
	}
}
