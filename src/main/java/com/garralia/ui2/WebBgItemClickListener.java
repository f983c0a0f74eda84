/*
 * Click handler for a background grid entry. Entry 8 opens a system chooser for any openable image
 * with request code 1, and a toast appears when no app can handle it. Every other entry saves its
 * index to the webbg preferences and redraws the grid, which then applies the new colour.
 */
package com.garralia.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.QingBrowser.R;

class WebBgItemClickListener implements View.OnClickListener {

	final WebBgAdapter adapter;
	final int position;

	WebBgItemClickListener(WebBgAdapter a, int p) {
		this.adapter = a;
		this.position = p;
	}

	public void onClick(View arg0) {
		if (position == 8) {
			try {
				Intent intent = new Intent(
					"android.intent.action.GET_CONTENT");
				intent.addCategory("android.intent.category.OPENABLE");
				intent.setType("image/*");
				adapter.activity.startActivityForResult(
					Intent.createChooser(
						intent,
						adapter.activity.resources
							.getString(R.string.file_chooser_webbg_title)),
					1);
			} catch (ActivityNotFoundException ex) {
				adapter.activity.toaster
					.showToast(adapter.activity.resources
						.getString(R.string.file_chooser_notfound));

			}
		} else {
			adapter.selectedIndex = position;
			// commit writes synchronously, so the redraw that follows reads the new value.
			adapter.activity.getSharedPreferences("webbg", Context.MODE_PRIVATE).edit()
				.putInt("webbg", adapter.selectedIndex).commit();
			adapter.notifyDataSetChanged();
		}
	}
}
