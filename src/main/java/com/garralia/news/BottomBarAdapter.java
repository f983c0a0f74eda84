/*
 * Builds the bottom bar's tab items from NewsActivity's shared state. Titles give the count and
 * the names, selectedIndex picks the highlighted tab, nightMode sets the other tabs' text colour,
 * and badgeCounts drives the red count label.
 */
package com.garralia.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

class BottomBarAdapter extends BaseAdapter {
    final NewsActivity activity;
    private BottomBarHolder holder;
    private View itemView;
    
    BottomBarAdapter(NewsActivity newsActivity) {
        activity = newsActivity;
    }
    
    @Override
    public int getCount() {
        // CHECKED_ICONS, UNCHECKED_ICONS and badgeCounts are indexed by the same position, so each
        // needs at least as many entries as titles has.
        return activity.titles.size();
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
        // A new holder is made on every call, but when a row is recycled it is replaced by the
        // holder stored in that row's tag.
        holder = new BottomBarHolder();
        if (convertView == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.news_bottombar_item,null);
            holder.iconView = (TextView) itemView.findViewById(R.id.bottombar_item_image);
            holder.nameView = (TextView) itemView.findViewById(R.id.bottombar_item_name);
            holder.messageView = (TextView) itemView.findViewById(R.id.bottmbar_item_message);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (BottomBarHolder) itemView.getTag();
        }
        // The selected tab gets red text and its checked icon. Other tabs get white text in night
        // mode and black by day, with the unchecked icon.
        if (position == activity.selectedIndex) {
            holder.nameView.setTextColor(0xFFFF0000);
            holder.iconView.setBackgroundResource(NewsActivity.CHECKED_ICONS[position]);
        } else {
            holder.nameView.setTextColor(activity.nightMode ? 0xFFFFFFFF : 0xFF000000);
            holder.iconView.setBackgroundResource(NewsActivity.UNCHECKED_ICONS[position]);
        }
        // A zero or negative count hides the label and clears its text, so a recycled row never
        // shows a stale badge.
        if (activity.badgeCounts[position] > 0) {
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText("" + activity.badgeCounts[position]);
        } else {
            holder.messageView.setVisibility(View.GONE);
            holder.messageView.setText("");
        }
        holder.nameView.setText((CharSequence) activity.titles.get(position));
        return itemView;
    }
}
