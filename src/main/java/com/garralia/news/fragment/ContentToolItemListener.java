/*
 * Runs the chosen entry of the article tool popup by its position: 0 steps back and 1 steps
 * forward through the fragment's history of shown articles, 2 saves the article on a worker
 * thread, and 3 shares its title and URL. The popup is dismissed after any position.
 */
package com.garralia.news.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.QingBrowser.R;

import java.util.Map;

import org.json.JSONArray;

class ContentToolItemListener implements AdapterView.OnItemClickListener {
	final ContentFragment owner;

	ContentToolItemListener(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Going back needs an earlier entry, so from index 0 only the toast appears. The entry
			// is shown by calling showNews directly, so this listener adds nothing to history.
			if (owner.historyIndex > 0) {
				owner.historyIndex--;
				Map map = (Map) owner.history
						.get(owner.historyIndex);
				owner.showNews((JSONArray) map.get("allList"), map
						.get("title").toString(), map.get("link").toString(),
						map.get("pubDate").toString(),
						map.get("source").toString());
			} else {
				owner.toaster.showToast(owner.resources.getString(R.string.news_content_last));
			}
			break;
		case 1:
			// With 3 entries, index 1 moves to 2, while index 2 is already the last entry and only
			// shows the toast.
			if (owner.historyIndex < owner.history.size() - 1
					&& owner.historyIndex >= 0) {
				owner.historyIndex++;
				Map map = (Map) owner.history
						.get(owner.historyIndex);
				owner.showNews((JSONArray) map.get("allList"), map
						.get("title").toString(), map.get("link").toString(),
						map.get("pubDate").toString(),
						map.get("source").toString());
			} else {
				owner.toaster.showToast(owner.resources.getString(R.string.news_content_last));
			}
			break;
		case 2:
			// Saving runs only when contentLayout has children, that is, once some article content
			// has been laid out.
			if (owner.contentLayout.getChildCount() > 0) {
				new Thread(new SaveArticleRunnable(this))
						.start();
			}
			break;
		case 3:
			// Sharing is skipped while no title is set; the shared text puts the share heading,
			// the title and the URL on separate lines.
			if (!owner.title.equals("")) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, owner.resources
						.getString(R.string.news_content_share));
				shareIntent.putExtra(Intent.EXTRA_TEXT, owner.resources
						.getString(R.string.news_content_share_title)
						+ "\n" + owner.title + "\n" + owner.url);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner
						.startActivity(Intent.createChooser(shareIntent,
								owner.resources
										.getString(R.string.news_content_share)));
			}
			break;
		}
		owner.toolPopup.dismiss();
	}
}
