/*
 * Opens a history row's address from the popup. It builds a new intent for QingBrowser with the
 * row's "his_content" under "Web" and returns it through MixPager with result code 3, unlike code
 * 2 for a plain tap. It then closes the popup and finishes.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

class HistoryOpenWindowListener implements View.OnClickListener {
	final HistoryLongClickListener owner;

	HistoryOpenWindowListener(HistoryLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		Intent intent = new Intent(owner.adapter.owner, QingBrowser.class);
		b.putString(
				"Web",
				((HashMap<String, String>) owner.adapter.records
						.get(owner.position)).get("his_content"));
		intent.putExtras(b);
		((MixPager) owner.adapter.owner.getParent()).setResult(3, intent);
		owner.adapter.owner.popup.dismiss();
		owner.adapter.owner.finish();
	}
}
