/*
 * Deletes a history row. The row is first removed from the database by its "his_content" value,
 * between open and close. It is then removed from the adapter's list, the list is refreshed and
 * the popup is closed. The database call must come first because it reads the row at the position
 * that the list removal shifts.
 */
package com.garralia.ui2;

import android.view.View;

import java.util.HashMap;

class HistoryDeleteListener implements View.OnClickListener {
	final HistoryLongClickListener owner;

	HistoryDeleteListener(HistoryLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.adapter.owner.recordHelper.open();
		owner.adapter.owner.recordHelper.deleteHistoryByWebsite((String) ((HashMap<String, Object>) owner.adapter.records
				.get(owner.position)).get("his_content"));
		owner.adapter.owner.recordHelper.close();
		owner.adapter.records.remove(owner.position);
		owner.adapter.notifyDataSetChanged();
		owner.adapter.owner.popup.dismiss();
	}
}
