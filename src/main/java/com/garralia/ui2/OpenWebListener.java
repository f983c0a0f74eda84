/*
 * Popup action that sends the row's context URL to the browser. The intent becomes MixPager's
 * result with code 3, and then the popup and the list close.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.List;

class OpenWebListener implements View.OnClickListener {

	final BookMarkAdapter host;
	final int position;
	final List items;

	OpenWebListener(BookMarkAdapter b, List l, int p) {
		this.host = b;
		this.items = l;
		this.position = p;
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// The intent targets QingBrowser but serves only as result data; nothing is started here.
		Intent intent = new Intent(host.bookMark, QingBrowser.class);
		bundle.putString("Web",
			(String) ((HashMap) items.get(position))
				.get("context"));
		intent.putExtras(bundle);
		((MixPager) host.bookMark.getParent())
			.setResult(3, intent);
		host.popupWindow.dismiss();
		host.bookMark.finish();
	}

}
