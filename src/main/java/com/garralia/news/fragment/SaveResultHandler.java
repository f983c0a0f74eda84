/*
 * Turns a save result code into a toast: 0 shows news_save_done, 1 news_save_failed, 2
 * news_save_exits and 3 news_save_limit, while any other code shows nothing.
 */
package com.garralia.news.fragment;

import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

class SaveResultHandler implements Handler.Callback {
	final ContentFragment owner;

	SaveResultHandler(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.toaster.showToast(owner.resources.getString(R.string.news_save_done));
			break;
		case 1:
			owner.toaster.showToast(owner.resources.getString(R.string.news_save_failed));
			break;
		case 2:
			owner.toaster.showToast(owner.resources.getString(R.string.news_save_exits));
			break;
		case 3:
			owner.toaster.showToast(owner.resources.getString(R.string.news_save_limit));
			break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
