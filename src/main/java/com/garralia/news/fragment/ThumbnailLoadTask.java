/*
 * Loads list thumbnails for a NewsListFragment off the UI thread. onPreExecute recounts pictures
 * for all of owner.newsItems and shows the list immediately. The background step builds one entry
 * per item in the passed list, either a map of bitmaps or null, and onPostExecute appends or
 * replaces owner.thumbnails and passes them to the adapter. The append flag must match the one
 * used for newsItems, so that thumbnails stay aligned with items.
 */
package com.garralia.news.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ThumbnailLoadTask extends AsyncTask {
    final NewsListFragment owner;
    private String loadTag;
    private boolean append;

    public ThumbnailLoadTask(NewsListFragment fragment, boolean append) {
        super();
        loadTag = "NewsFragment.SortNewsAsyn";
        this.append = false;
        owner = fragment;
        this.append = append;
    }

    /**
     * Returns an empty list when pictures are off (setting 1), or when setting 0 applies on a
     * mobile network. Otherwise it returns one entry per item, with null for an item without
     * pictures or one that failed.
     */
    protected List loadThumbnails(List alist[]) {
        List list = new ArrayList();
        switch (owner.picSetting) {
            case 1:
                break;

            case 0:
                // falls through to loading unless on a mobile network
                if (owner.networkChecker.isMobileNetwork())
                    break;

            default:
                int i = alist[0].size();
                for (int j = 0; j < i; j++)
                    if (((Boolean) ((Map) alist[0].get(j)).get("havePic"))
                            .booleanValue())
                        try {
                            JSONArray jsonarray = (JSONArray) ((Map) alist[0]
                                    .get(j)).get("imageurls");
                            Map map = new HashMap();
                            int k = jsonarray.length();
                            int l = 0;
                            // Caps how many bitmaps are loaded: 0 or 1 url stays as is, 2 urls
                            // load 1, and 3 or more load 3. For example, 5 urls give l = 3.
                            if (k > 1 && k < 3)
                                l = 1;
                            else if (k > 2)
                                l = 3;
                            else
                                l = k;
                            // Map keys are the positions 0 to l−1 of the loaded bitmaps.
                            for (k = 0; k < l; k++) {
                                map.put(Integer.valueOf(k),
                                        owner.imageLoader.getBitmapFromJson(
                                                (JSONObject) jsonarray.opt(k),
                                                NewsListFragment.thumbnailScale));
                            }
                            list.add(map);
                        } catch (Exception e) {
                            // A failed item, including one that ran out of memory, still adds a
                            // null entry, so the positions match the items.
                            list.add(null);
                        } catch (OutOfMemoryError e) {
                            list.add(null);
                        }
                    else
                        list.add(null);

                break;
        }
        return list;
    }

    /**
     * Runs on the UI thread. append extends thumbnails, otherwise thumbnails is replaced.
     */
    protected void applyThumbnails(List list) {
        if (append) {
            if (owner.thumbnails != null)
                owner.thumbnails.addAll(list);
            else
                owner.thumbnails = list;
        } else {
            owner.thumbnails = list;
        }
        // The adapter always gets the whole accumulated list, not only this batch.
        owner.adapter.setImageData(owner.thumbnails);
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadThumbnails((List[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyThumbnails((List) obj);
    }

    @Override
    protected void onPreExecute() {
        // picCounts is cleared first, so counts are rebuilt for all of newsItems, not only the
        // new list.
        owner.picCounts.clear();
        // Uses the same 0/1/2→1/3+ mapping as loadThumbnails, so each item's count matches the
        // number of bitmaps in its map. Items without "imageurls", or whose array throws, count as
        // 0.
        int len = owner.newsItems.size();
        for (int i = 0; i < len; i++) {
            JSONArray jsonarray = (JSONArray) ((Map) owner.newsItems.get(i))
                    .get("imageurls");
            if (jsonarray != null)
                try {
                    int len1 = jsonarray.length();
                    int pic = 0;
                    if (len1 > 1 && len1 < 3)
                        pic = 1;
                    else if (len1 > 2)
                        pic = 3;
                    else
                        pic = len1;
                    owner.picCounts.add(Integer.valueOf(pic));
                } catch (Exception e) {
                    owner.picCounts.add(Integer.valueOf(0));
                }
            else
                owner.picCounts.add(Integer.valueOf(0));
        }

        // The items are shown before any thumbnails arrive; the thumbnails are applied later, in
        // onPostExecute.
        owner.showNews(owner.newsItems,
                owner.picCounts, append);
    }
}
