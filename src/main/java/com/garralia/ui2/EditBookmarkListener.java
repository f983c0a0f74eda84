package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.List;

class EditBookmarkListener implements View.OnClickListener {

	final BookMarkAdapter host;
	final int position;
	final List items;

	EditBookmarkListener(BookMarkAdapter b, List l, int p) {
		this.host = b;
		this.items = l;
		this.position = p;
	}

	/**
	 * Passes the row's "title" and "context" values as "webtitle" and "website". The list is
	 * finished after the start, so the browser's request goes on to BookmarkEdit. Saving or
	 * cancelling in BookmarkEdit reopens MixPager.
	 */
	public void onClick(View v) {
		host.popupWindow.dismiss();
		host.intent = new Intent(host.bookMark, BookmarkEdit.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		host.bundle = new Bundle();
		host.bundle.putString("webtitle",
			(String) ((HashMap) items.get(position)).get("title"));
		host.bundle.putString("website",
			(String) ((HashMap) items.get(position))
				.get("context"));
		host.intent.putExtras(host.bundle);
		host.bookMark.startActivity(host.intent);
		host.bookMark.finish();
	}

}
