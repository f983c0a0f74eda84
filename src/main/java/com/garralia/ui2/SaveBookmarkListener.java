package com.garralia.ui2;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.QingBrowser.R;

import com.garralia.clean.CollectionsDao;

class SaveBookmarkListener implements View.OnClickListener {

	final String folder;
	final BookmarkEdit activity;

	SaveBookmarkListener(BookmarkEdit b, String f) {
		this.activity = b;
		this.folder = f;
	}

	public void onClick(View v) {
		// Both fields are trimmed, so a blank or whitespace-only title or address shows edit_tip
		// and saves nothing.
		if (activity.titleEdit.getText().toString().trim().equals("")
			|| activity.urlEdit.getText().toString().trim().equals(""))
			activity.toaster
				.showToast(activity.getResources().getString(R.string.edit_tip));
		else {
			activity.store = new CollectionsDao(activity);
			activity.store.open();
			// Titles must be unique: any other bookmark with the same trimmed title stops the
			// save with edit_exit. The bookmark being edited keeps its own title.
			Cursor cursor = activity.store.queryBookmark(-1L,
				activity.titleEdit.getText().toString().trim());
			if (cursor.moveToFirst() && !activity.titleEdit.getText().toString().trim().equals(folder))
				activity.toaster
					.showToast(activity.getResources().getString(R.string.edit_exit));
			else {
				activity.store.updateBookmark(-1L, activity.titleEdit
					.getText().toString().trim(), activity.urlEdit
					.getText().toString().trim(), folder);
				activity.store.close();
				// MixPager is started again because the list was finished before editing began. Its
				// result goes on to the browser.
				Intent intent = new Intent(activity, MixPager.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

}
