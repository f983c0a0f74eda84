/*
 * Feeds the clear-cache grid with one cell per label, each cell's checkbox bound to the matching
 * entry of the dialog's checked list. The labels and checked lists are the dialog's own objects,
 * not copies, so CheckChangeListener's writes to owner.checked appear here on the next bind. Cells
 * are recycled through an ItemViewHolder kept in the view tag.
 */
package com.garralia.clean;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

class ClearItemsAdapter extends BaseAdapter {
    final ClearCacheDialog owner;
    private View itemView;
    private Context context;
    private LayoutInflater inflater;
    private List checked; // whether the checkbox is checked
    private List labels; // label strings
    private ItemViewHolder holder;

    public ClearItemsAdapter(ClearCacheDialog dialog, Context context, List labels, List checked) {
        super();
        owner = dialog;
        this.context = context;
        this.labels = labels;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but when a view is recycled it is replaced by the
        // holder stored in that view's tag.
        holder = new ItemViewHolder();
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.clear_cache_items, null);
            holder.checkBox = (CheckBox) itemView.findViewById(R.id.clear_cache_cheks);
            holder.labelView = (TextView) itemView.findViewById(R.id.clear_cache_texts);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemViewHolder) itemView.getTag();
        }
        // The text color follows the owner's night-mode flag, which showDialog sets before this
        // adapter is created.
        if (owner.nightMode) {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.night_text_color));
        } else {
            holder.labelView.setTextColor(Color.BLACK);
        }
        holder.labelView.setText((CharSequence) labels.get(position));
        holder.checkBox.setChecked((Boolean) checked.get(position));
        // Register the check change listener for this position
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(owner, position));
        return itemView;
    }

}
