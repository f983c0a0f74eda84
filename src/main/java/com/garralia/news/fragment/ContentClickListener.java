/*
 * Handles two buttons on the article screen: the tool button opens the tool window, and the link
 * button hands the article URL back to the calling activity and closes the news activity.
 */
package com.garralia.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.QingBrowser.R;
import com.garralia.news.NewsActivity;
import com.garralia.ui2.QingBrowser;

class ContentClickListener implements View.OnClickListener {
	final ContentFragment owner;

	ContentClickListener(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_news_content_tool:
			owner.showToolWindow();
			break;
		case R.id.bt_news_content_link:
			// The intent is not started here; it carries the URL under "url" as result data with
			// result code 13.
			Intent intent = new Intent(owner.context,
					QingBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", owner.url);
			intent.putExtras(bundle);
			((NewsActivity) owner.context).setResult(
					13, intent);
			((NewsActivity) owner.context).finish();
			break;
		}
	}
}
