/*
 * Fills the article tool popup with one row per entry in the fragment's toolTitleIds. Each row
 * shows the icon at the same index of toolIconIds and the title string, in a colour set by night
 * mode.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;

class ContentToolAdapter extends BaseAdapter {
	final ContentFragment owner;

	ContentToolAdapter(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public int getCount() {
		// toolIconIds must have at least this many entries, since getView indexes it by the same
		// position.
		return owner.toolTitleIds.length;
	}

	@Override
	public Object getItem(int position) {
		return owner.toolTitleIds[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private ToolViewHolder holder;
	private View rowView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder and rowView are fields shared across calls; for a recycled row the fresh holder
		// is replaced by the one stored in its tag.
		holder = new ToolViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(
					R.layout.news_content_tool_item, null,
					false);
			holder.icon = (ImageView) rowView
					.findViewById(R.id.iv_news_content_tool_icon);
			holder.label = (TextView) rowView
					.findViewById(R.id.tv_news_content_tool_name);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ToolViewHolder) rowView.getTag();
		}
		holder.icon.setBackgroundResource(owner.toolIconIds[position]);
		holder.label.setText(owner.resources.getString(owner.toolTitleIds[position]));
		holder.label.setTextColor(owner.isNightMode ? Color.WHITE : Color.BLACK);
		return rowView;
	}
}
