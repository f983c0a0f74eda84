/*
 * Supplies one button per name in the owner's channels for the indicator grid. It enlarges and
 * bolds the tab at owner.currentIndex and gives every button a TabClickListener holding its
 * position. channels and currentIndex are read on every getView, so calling notifyDataSetChanged
 * after changing them redraws the tabs.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.QingBrowser.R;

class IndicatorAdapter extends BaseAdapter {
    final NewsReadFragment owner;
    private float textSize;
    private LayoutInflater inflater;
    private Context context;
    private IndicatorHolder holder;
    private View itemView;

    public IndicatorAdapter(NewsReadFragment newsreadfragment,
                            Context context1) {
        super();
        textSize = 18.0F;
        owner = newsreadfragment;
        context = context1;
    }

    @Override
    public int getCount() {
        // The tab count always follows the owner's current channels list.
        return owner.channels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh holder is created on each call, but a recycled view's stored holder replaces it,
        // so only newly inflated views keep it.
        holder = new IndicatorHolder();
        if (view == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.news_indicator_item, null);
            holder.button = (Button) itemView
                    .findViewById(R.id.indicators_item);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (IndicatorHolder) view.getTag();
        }
        // the selected channel is drawn larger and bold
        if (owner.currentIndex == i) {
            // With the default size of 18, the selected tab is drawn at 19 and the others at 18.
            holder.button.setTextSize(textSize + 1.0F);
            holder.button.getPaint().setFakeBoldText(true);
        } else {
            holder.button.setTextSize(textSize);
            holder.button.getPaint().setFakeBoldText(false);
        }
        holder.button.setTextColor(Color.parseColor("#FFFAFA"));
        holder.button.setText((String) owner.channels.get(i));
        // A new listener is set on each bind, so a recycled button always reports the position it
        // now shows.
        holder.button
                .setOnClickListener(new TabClickListener(this, i));
        return itemView;
    }
}
