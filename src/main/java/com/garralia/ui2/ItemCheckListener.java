/*
 * Row click handler for the bookmark list whose behaviour depends on editMode. In edit mode it
 * toggles the row's check box and keeps selectedItems in step. Otherwise it returns the row's URL
 * to the caller and closes the list.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

class ItemCheckListener implements View.OnClickListener {

	final CheckBox checkBox;
	final int position;
	final Intent intent;
	final BookMarkAdapter host;

	ItemCheckListener(BookMarkAdapter b, CheckBox e, int p, Intent i) {
		this.host = b;
		this.checkBox = e;
		this.position = p;
		this.intent = i;
	}

	public void onClick(View v) {
		if (host.bookMark.editMode) {
			// The box is flipped by hand and selectedItems kept in step, keyed by the row's map
			// object.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				host.bookMark.selectedItems
					.remove(host.bookMark.bookmarks.get(position));
			} else {
				checkBox.setChecked(true);
				host.bookMark.selectedItems
					.add(host.bookMark.bookmarks.get(position));
			}
			// Shows the new selection size after each toggle.
			host.selectCountText.setText("已勾选"
				+ host.bookMark.selectedItems.size() + "项");
		} else {
			// The URL travels under the key Web, and the parent MixPager ends with result code 2.
			Bundle b = new Bundle();
			b.putString(
				"Web",
				(String) ((HashMap) host.bookMark.bookmarks.get(position))
					.get("context"));
			intent.putExtras(b);
			((MixPager) host.bookMark.getParent())
				.setResult(2, intent);
			host.bookMark.finish();
		}
	}

}
