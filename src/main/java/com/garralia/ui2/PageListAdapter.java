/*
 * Adapts the browser's parallel lists of tab titles and thumbnails to the tab grid, one item per
 * title. Each item shows its number and title, is highlighted when it is the browser's current
 * page, and gets a PageItemClickListener for its position. The thumbnail list is read at the same
 * positions as the titles, so both lists must keep the same length and order, as TabRemoveListener
 * does when removing.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

class PageListAdapter extends BaseAdapter {
    private Context context;
    private List titles;
    private List bitmaps;
    private boolean nightMode;
    private LayoutInflater inflater;
    private View itemView;
    private ListItemHolder holder;
    final QingBrowser browser;

    public PageListAdapter(QingBrowser browser, Context context, List titles, List bitmaps, boolean nightMode) {
        this.browser = browser;
        this.context = context;
        this.titles = titles;
        this.bitmaps = bitmaps;
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell tabs apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but on reuse it is replaced by the one tagged on the
        // recycled view. itemView and holder are fields overwritten on every call.
        holder = new ListItemHolder();
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.buildpage_item, null, false);

            holder.container = (RelativeLayout) itemView.findViewById(R.id.buildpage_item);
            holder.iconView = (ImageView) itemView.findViewById(R.id.webbitmap);
            holder.titleView = (TextView) itemView.findViewById(R.id.buildpage_item_title);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ListItemHolder) itemView.getTag();
        }

        // Numbering starts at 1, and a null title becomes the no_title string: position 0 with a
        // null title reads as "1." followed by that string.
        holder.titleView.setText(position + 1 + "." + ((String) titles.get(position) == null ?
                browser.resources.getString(R.string.no_title) : (String) titles.get(position)));
        holder.container.setBackgroundColor(Color.parseColor("#DCDCDC"));

        if (nightMode) {
            holder.titleView.setTextColor(Color.parseColor("#696969"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#808080"));
        }

        // The current tab's highlight is applied after the normal colors so that it overrides
        // them.
        if (browser.currentPageIndex == position) {
            holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.container.setBackgroundColor(Color.parseColor("#87CEFA"));
        }

        holder.iconView.setImageBitmap((Bitmap) bitmaps.get(position));
        itemView.setOnClickListener(new PageItemClickListener(this, position));
        return itemView;
    }
}
