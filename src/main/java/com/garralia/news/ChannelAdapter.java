/*
 * Adapts a list of channel names to a grid of items. In editable mode each item except the first
 * shows a remove button, whose listener moves that name out of this adapter's list into the
 * unadded list. The owning NewsChanel creates one editable adapter for added channels and one
 * read-only adapter for the rest.
 */
package com.garralia.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

class ChannelAdapter extends BaseAdapter {
    final NewsChanel channel;
    private ChannelHolder holder;
    /**
     * The list behind the grid; the channel listeners add to it and remove from it directly.
     */
    List items;
    /**
     * When true, items get remove buttons; the unadded grid's adapter is built with false.
     */
    private boolean editable;
    private LayoutInflater inflater;
    private Context context;
    private View itemView;
    /**
     * list is kept as given, so changes to it show up here after notifyDataSetChanged.
     */
    public ChannelAdapter(NewsChanel newsChannel, Context adapterContext, List list, boolean editable) {
        channel = newsChannel;
        context = adapterContext;
        items = list;
        this.editable = editable;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, and a recycled row's tagged holder then replaces
        // it.
        holder = new ChannelHolder();
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.news_links_item,null);
            holder.typeView = (TextView) itemView.findViewById(R.id.links_item_type);
            holder.removeButton = (Button) itemView.findViewById(R.id.links_item_remove);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ChannelHolder) convertView.getTag();
        }
        holder.typeView.setText((CharSequence) items.get(position));
        if (editable) {
            // The first added channel can never be removed, because its button is always hidden.
            if (position == 0) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            // The listener captures the position at bind time. Each notifyDataSetChanged rebinds
            // rows, so the captured positions are renewed after every removal.
            holder.removeButton.setOnClickListener(new ChannelRemoveListener(this,position));
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }
        return itemView;
    }
}
