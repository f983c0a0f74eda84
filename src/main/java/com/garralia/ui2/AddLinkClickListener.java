/*
 * Handles the confirm button of the add-link dialog. When both trimmed fields are non-empty, it
 * stores the new link in the bookmark database and closes the dialog. Otherwise it shows an error
 * toast and leaves the dialog open.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class AddLinkClickListener implements View.OnClickListener {
	final AddLinksClickListener links;

	AddLinkClickListener(AddLinksClickListener linksClickListener) {
		links = linksClickListener;
	}

	@Override
	public void onClick(View view) {
		String name = links.links.nameEdit.getText().toString().trim();
		String address = links.links.addressEdit.getText().toString().trim();
		if (!name.equals("") && !address.equals("")) {
			links.links.bookmarkDb.open();
			// The add entry is found by its localized name, deleted, and inserted again after the
			// new link, so the new link is written before it.
			links.links.bookmarkDb.deleteReferralLinkByName(links.links.resources.getString(R.string.text_add));
			links.links.bookmarkDb.insertReferralLink(address, name, links.links.randomLinkKey());
			links.links.bookmarkDb.insertReferralLink("", links.links.resources.getString(R.string.text_add), "referal_link_add_btn_style");
			links.links.bookmarkDb.close();
			links.links.dialog.dismiss();
			return;
		} else {
			links.links.toaster.showToast(links.links.resources.getString(com.QingBrowser.R.string.links_add_invalidate));
			return;
		}
	}
}
