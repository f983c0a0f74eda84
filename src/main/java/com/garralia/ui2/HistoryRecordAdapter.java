/*
 * Feeds a flat list of history maps into a list view, where each map is either a date header or a
 * visited page, and builds a different layout for each. Headers show a yyyy/MM/dd label and report
 * their position to the owner's moreScrollView. Items show his_title and his_content with a random
 * icon from owner.dayIcons, plus tap, touch and long-press listeners. Those listeners read
 * records, touchX, touchY and owner from this adapter, and DeleteHistoryItemClickListener edits
 * records in place before calling notifyDataSetChanged.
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

class HistoryRecordAdapter extends BaseAdapter
{
	/**
	 * Replaced in the constructor by the caller's list, which is kept by reference, so edits to
	 * that list change what is shown.
	 */
	List records=new ArrayList();
	private Context context;
	/**
	 * Row built or reused by the latest bind call; getView returns it.
	 */
	private View view;
	float touchX;
	float touchY;
	private HistoryItemViewHolder holder;
	/**
	 * Date of the latest row handled; it is written on each call and read only when passed to
	 * bindDateHeader.
	 */
	private String lastDate;
	final ViewRecord owner;
	private boolean nightMode;
	private Random random;
	public HistoryRecordAdapter(ViewRecord owner,List records,Context context)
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
		return 0;
	}
	/**
	 * A row is a header where its date differs from the row before it, so headers are correct in
	 * whatever order rows are requested. Position 0 is always a header and position 1 always an item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh holder is made per call; the bind methods keep it for a new row or swap in the
		// recycled row's tag.
		holder=new HistoryItemViewHolder();
 		if(position==0)
 		{
 			lastDate=(String)((HashMap)records.get(position)).get("his_date");
 			bindDateHeader(position,convertView,lastDate);
 		}
 		else if(position==1)
 			bindItem(position,convertView);
 		else if(((String)((HashMap)records.get(position)).get("his_date")).equals(((HashMap)records.get(position-1)).get("his_date")))
 		{
 			bindItem(position, convertView);
 			lastDate=(String)((HashMap)records.get(position)).get("his_date");
 		}
 		else
 		{
 			// The date changed, so this position is the header entry HistoryLoadTask put before the
 			// date's rows.
 			lastDate=(String)((HashMap)records.get(position)).get("his_date");
 			bindDateHeader(position,convertView,lastDate);
 		}
		return view;
	}
	
	private void bindItem(int position,View convertView)
	{
		// Replaced each time an item is bound, so HistoryItemClickListener fills the intent from
		// the most recent bind, whatever its row.
		owner.launchIntent=new Intent(owner,QingBrowser.class);
		// A recycled header row has no item views, so it is not reused here.
		if(convertView==null||((HistoryItemViewHolder)convertView.getTag()).titleView==null)
		{
			view=owner.getLayoutInflater().inflate(R.layout.viewrecord_item, null,false);
			holder.titleView=(TextView)view.findViewById(R.id.history_title);
			holder.contentView=(TextView)view.findViewById(R.id.history_content);
			holder.iconView=(ImageView)view.findViewById(R.id.history_icon);
			view.setTag(holder);
		}
		else
		{
			view=convertView;
			holder=(HistoryItemViewHolder)view.getTag();
		}
		holder.titleView.setSingleLine(true);
		holder.contentView.setSingleLine(true);
		holder.titleView.setText((CharSequence) ((HashMap)records.get(position)).get("his_title"));
		holder.contentView.setText((CharSequence) ((HashMap)records.get(position)).get("his_content"));
		holder.contentView.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		holder.titleView.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		// nextInt(5) yields 0 to 4, one for each of the first five dayIcons entries, so a row's
		// icon can change every time it is rebound.
		switch (random.nextInt(5)) 
		{
		case 0:
			holder.iconView.setBackgroundResource(owner.dayIcons[0]);
			break;
		case 1:
			holder.iconView.setBackgroundResource(owner.dayIcons[1]);
			break;
		case 2:
			holder.iconView.setBackgroundResource(owner.dayIcons[2]);
			break;
		case 3:
			holder.iconView.setBackgroundResource(owner.dayIcons[3]);
			break;
		case 4:
			holder.iconView.setBackgroundResource(owner.dayIcons[4]);
			break;
		default:
			break;
		}
		// New listeners are attached on every bind, replacing the ones left from the row's
		// previous position.
		view.setOnClickListener(new HistoryItemClickListener(this,position));
		view.setOnTouchListener(new HistoryItemTouchListener(this));
		view.setOnLongClickListener(new HistoryItemLongClickListener(this,position));
	}
	
	private void bindDateHeader(int position,View convertView,String date)
	{
		// A recycled item row has no date view, so it is not reused here.
		if(convertView==null||((HistoryItemViewHolder)convertView.getTag()).dateView==null)
		{
			view=owner.getLayoutInflater().inflate(R.layout.viewrecord_repertory_item, null);
			holder.dateView=(TextView)view.findViewById(R.id.viewrecord_repertory_item);
			view.setTag(holder);
		}
		else
		{
			view=convertView;
			holder=(HistoryItemViewHolder)view.getTag();
		}
		// date is stored as yyyyMMdd
		String tempDate=date.substring(0,4)+"/"+date.substring(4,6)+"/"+date.substring(6);
		// The label reads yyyy/MM/dd, and the substring calls need at least six characters in the
		// stored date.
		holder.dateView.setText(tempDate);
		holder.dateView.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		holder.dateView.setBackgroundColor(nightMode?Color.BLACK:Color.WHITE);
		// Only the inner date view is tagged with "sticky"; the row keeps its holder tag, which
		// the bind methods read when they reuse it.
		holder.dateView.setTag("sticky");
		// Reported each time a header is bound, including rebinds during scrolling.
		owner.moreScrollView.setStickyPosition(position);
	}
}
