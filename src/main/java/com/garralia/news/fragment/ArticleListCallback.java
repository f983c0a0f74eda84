/*
 * Handles the result of article parsing for a NewsListFragment. A null list shows an error toast,
 * and a non-positive count shows a "none" toast. Otherwise it records the parser's page position,
 * replaces or extends the fragment's items, and starts a ThumbnailLoadTask for the new list.
 */
package com.garralia.news.fragment;

import android.widget.Toast;

import com.QingBrowser.R;
import com.garralia.news.parse.ArticleCallback;

import java.util.List;

class ArticleListCallback
        implements ArticleCallback {
    final NewsListFragment owner;
    final boolean append;

    ArticleListCallback(NewsListFragment fragment, boolean append) {
        owner = fragment;
        this.append = append;
    }

    @Override
    public void onArticlesParsed(List list, int i) {
        // i is the parsed article count, so a non-null list with i of 0 or less counts as no
        // results rather than an error.
        if (list == null || i <= 0) {
            if (list == null) {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.news_receive_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.news_receive_none), Toast.LENGTH_LONG).show();
            }
        } else {
            owner.maxPage = owner.parser.getTotalPages();
            owner.currentPage = owner.parser.getCurrentPage();
            // When append is set, as when a later page arrives, items go after the existing ones.
            // Otherwise the new list replaces them, and it also becomes the item list when
            // newsItems was still null.
            if (append) {
                if (owner.newsItems != null)
                    owner.newsItems.addAll(list);
                else
                    owner.newsItems = list;
            } else {
                owner.newsItems = list;
            }
            try {
                // The task is given only the new list, but its onPreExecute recounts pictures over
                // all of owner.newsItems, so newsItems must already be updated here. An exception
                // from execute is ignored, leaving the items set and the thumbnails unchanged.
                new ThumbnailLoadTask(owner, append).execute(new List[]{list});
            } catch (Exception e) {
            }
        }
    }
}
