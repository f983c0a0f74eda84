/*
 * Turns a list of maps into home-page link cells, where each map holds a "source" drawable name
 * and a "name" title. Two flags change how cells render, and both setters call
 * notifyDataSetChanged so every visible cell is rebound. nightMode switches the title color, and
 * editMode shows delete buttons and turns the last cell into a done button. Deletions go through
 * LinkDeleteListener, which edits the same list this adapter was given.
 */
package com.garralia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;
import java.util.Map;

public class LinksAdapter extends BaseAdapter {
    List links;
    private LayoutInflater inflater;
    private View itemView;
    private Context context;
    private LinkViewHolder holder;
    private boolean nightMode = false;
    private boolean editMode = false;
    private Resources resources;
    private String packageName;

    public LinksAdapter(Context context, List links) {
        this.context = context;
        this.links = links;
        resources = context.getResources();
        // The resources and package name are cached for the per-cell drawable lookup by name.
        packageName = context.getPackageName();
    }

    public Map getLink(int position) {
        return (Map) links.get(position);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        this.notifyDataSetChanged();
    }

    // 设置编辑模式
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public Object getItem(int position) {
        return getLink(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new LinkViewHolder();
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.homepage_link_item, null);
            holder.iconView = (TextView) itemView.findViewById(R.id.homepage_link_item_icon);
            holder.titleView = (TextView) itemView.findViewById(R.id.homepage_link_text);
            holder.deleteButton = (Button) itemView.findViewById(R.id.homepage_link_item_del);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (LinkViewHolder) itemView.getTag();
        }
        if (nightMode) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.night_text_color));
        } else {
            holder.titleView.setTextColor(Color.BLACK);
        }

        // The icon is looked up at runtime by the drawable name in "source"; getIdentifier returns
        // 0 when no drawable has that name.
        holder.iconView.setBackgroundResource(resources.getIdentifier((String) ((Map) links.get(position)).get("source"),
                "drawable", packageName));
        holder.titleView.setText(((Map) links.get(position)).get("name").toString());
        holder.deleteButton.setBackgroundResource(R.drawable.input_item_clean_bg);
        // Last item become the "Done"
        if (position == links.size() - 1 && editMode) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.iconView.setBackgroundResource(R.drawable.links_manage_done_btn_style);
            holder.titleView.setText(context.getResources().getString(R.string.done));
        } else if (editMode) {
            holder.deleteButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        } else if (!editMode) {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is hidden, but a GONE button can't be
        // clicked.
        holder.deleteButton.setOnClickListener(new LinkDeleteListener(this, position));
        return itemView;
    }
}
