/*
 * Shows visited pages as plain item rows, one per map in records, with no date headers. Each row
 * gets his_title, his_content and a random icon from owner.dayIcons. Each row also gets click,
 * touch and long-click listeners that hold this adapter, and the click and long-click listeners
 * also hold the position. Because every row uses the same layout, any convertView is reused as it
 * is.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

class ViewRecordListAdapter extends BaseAdapter
{
	/**
	 * Replaced in the constructor by the caller's list, which is kept by reference rather than
	 * copied.
	 */
	List records=new ArrayList();
	private Context context;
	private View view;
	float touchX;
	float touchY;
	private ItemViewHolder holder;
	final ViewRecord owner;
	private boolean nightMode;
	private Random random;
	public ViewRecordListAdapter(ViewRecord owner,List records,Context context)
	{
		super();
		this.owner=owner;
		this.records=records;
		this.context=context;
		nightMode=context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false);
		random=new Random();
	}
	@Override
	public int getCount()
	{
		return records.size();
	}
	@Override
	public Object getItem(int position)
	{
		return records.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so row ids cannot tell pages apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
 		// Replaced on every getView call, so the owner's launchIntent belongs to the most recently
 		// bound row.
 		owner.launchIntent=new Intent(owner,QingBrowser.class);
		holder=new ItemViewHolder();
		// Reuse depends on each recycled view carrying the ItemViewHolder tag set below.
		if(convertView==null)
		{
			view=owner.getLayoutInflater().inflate(R.layout.viewrecord_item, null,false);
			holder.title=(TextView)view.findViewById(R.id.history_title);
			holder.subtitle=(TextView)view.findViewById(R.id.history_content);
			holder.icon=(ImageView)view.findViewById(R.id.history_icon);
			view.setTag(holder);
		}
		else
		{
			view=convertView;
			holder=(ItemViewHolder)view.getTag();
		}
		holder.title.setSingleLine(true);
		holder.subtitle.setSingleLine(true);
		holder.title.setText((CharSequence) ((HashMap)records.get(position)).get("his_title"));
		holder.subtitle.setText((CharSequence) ((HashMap)records.get(position)).get("his_content"));
		holder.subtitle.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		holder.title.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		// nextInt(5) yields 0 to 4, so each of the first five dayIcons entries can be chosen, and
		// a recycled row gets a new random icon on every bind.
		switch (random.nextInt(5)) 
		{
		case 0:
			holder.icon.setBackgroundResource(owner.dayIcons[0]);
			break;
		case 1:
			holder.icon.setBackgroundResource(owner.dayIcons[1]);
			break;
		case 2:
			holder.icon.setBackgroundResource(owner.dayIcons[2]);
			break;
		case 3:
			holder.icon.setBackgroundResource(owner.dayIcons[3]);
			break;
		case 4:
			holder.icon.setBackgroundResource(owner.dayIcons[4]);
			break;
		default:
			break;
		}
		// New listeners are attached on each bind, so a recycled row refers to its current
		// position rather than its old one.
		view.setOnClickListener(new HistoryClickListener(this,position));
		view.setOnTouchListener(new HistoryTouchListener(this));
		view.setOnLongClickListener(new HistoryLongClickListener(this,position));
		return view;
	}
}
