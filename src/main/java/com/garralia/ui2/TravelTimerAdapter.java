/*
 * Adapter for the travel timer popup, built over a list of GestureWebView pages. getView reuses a
 * recycled row's ItemViewHolder from its tag or inflates item_travel_timer. It then fills the row
 * with the page's favicon, title and URL. The row whose position equals the current window's
 * pageIds entry, the value PageChangeListener stores on each page change, gets a red title.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

import java.util.List;

/**
 * Travel timer list: the pages of the current window, oldest first. The page now shown is red.
 */
class TravelTimerAdapter extends BaseAdapter {

    private ItemViewHolder holder;
    private View itemView;
    private LayoutInflater inflater;
    final QingBrowser browser;
    /**
     * A raw List. Each element is cast to GestureWebView in getView, so any other element type
     * throws ClassCastException.
     */
    private List pages;
    private Context context;

    public TravelTimerAdapter(QingBrowser browser, List pages, Context context) {
        this.browser = browser;
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so TravelTimerItemClickListener relies on position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ItemViewHolder();
        // With no recycled row, a new one is inflated and its holder stored as the tag. Otherwise
        // the tag's holder replaces the fresh one made above.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.item_travel_timer, null, false);
            holder.icon = (ImageView) itemView.findViewById(R.id.travel_timer_item_icon);
            holder.title = (TextView) itemView.findViewById(R.id.travel_timer_item_title);
            holder.subtitle = (TextView) itemView.findViewById(R.id.travel_timer_item_url);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemViewHolder) itemView.getTag();
        }

        GestureWebView webView = (GestureWebView) pages.get(position);
        holder.icon.setImageBitmap(webView.getFavicon());
        // A null or empty title both fall back to no_title. A null URL shows as empty text.
        holder.title.setText(webView.getTitle() == null || "".equals(webView.getTitle())
                ? browser.resources.getString(R.string.no_title) : webView.getTitle());
        holder.subtitle.setText(webView.getUrl() == null ? "" : webView.getUrl());
        // Example: when pageIds[currentPageIndex] is 2, only the third row's title is red.
        if (position == browser.pageIds[browser.currentPageIndex]) {
            holder.title.setTextColor(Color.RED);
        } else {
            // The color is reset here so that a recycled row that was red before shows the normal
            // color.
            holder.title.setTextColor(QingBrowser.nightMode
                    ? browser.resources.getColor(R.color.night_text_color) : Color.BLACK);
        }
        holder.subtitle.setTextColor(Color.GRAY);
        return itemView;
    }
}
