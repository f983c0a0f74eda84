/*
 * Feeds a BookMark screen's bookmarks list into a ListView, one row per HashMap entry, whose
 * "title" and "context" values fill the row. Two per-position maps hold each row's checkbox state
 * and visibility. Every checkbox starts unchecked, and starts visible only when the screen is in
 * edit mode. Built rows are cached by position and returned as they are on later calls, so each
 * position is bound once per adapter. The row listeners and the popup buttons from showItemPopup
 * all receive this adapter, which lets them reach the maps, the popup and the BookMark owner.
 */
package com.garralia.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("UseSparseArrays")
class BookMarkAdapter extends BaseAdapter
{
	/**
	 * Rows already built, keyed by position; getView returns an entry from here without binding it
	 * again.
	 */
	private HashMap viewCache;
	final BookMark bookMark;
	private LayoutInflater inflater=null;
	/**
	 * Maps each position to View.VISIBLE or View.GONE for that row's checkbox; getView unboxes the
	 * value, so every shown position needs an entry.
	 */
	public HashMap visibilityMap;
	/**
	 * Maps each position to the Boolean checked state of its checkbox; the constructor sets every
	 * index 0..size-1 to false.
	 */
	public HashMap checkedMap;
	Context context;
	PopupWindow popupWindow;
	Intent intent;
	Bundle bundle;
	float touchX;
	float touchY;
	private Button openButton;
	private Button removeButton;
	private Button editButton;
	private View currentView;
	private BookmarkViewHolder holder;
	private boolean nightMode;
	private Random random;
	TextView selectCountText;
	@SuppressLint("UseSparseArrays")
	public BookMarkAdapter(BookMark bookMark,Context context,TextView selectCountText)
	{
		super();
		this.bookMark=bookMark;
		this.context=context;
		this.selectCountText=selectCountText;
		inflater=(LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewCache=new HashMap();
		visibilityMap=new HashMap();
		checkedMap=new HashMap();
		if(bookMark.editMode==true)
		{
			for(int i=0;i<bookMark.bookmarks.size();i++)
			{
				checkedMap.put(i, false);
				visibilityMap.put(i, View.VISIBLE);
			}
		}
		else
		{
			for(int i=0;i<bookMark.bookmarks.size();i++)
			{
				checkedMap.put(i, false);
				visibilityMap.put(i, View.GONE);
			}
		}
		// Read once here, so a later change to night mode affects only adapters created after it.
		nightMode=context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false);
		random=new Random();
	}
	
	/**
	 * Builds a 100dp-wide popup for one row whose open, manage and edit buttons get listeners
	 * holding this adapter and mapData, and for open and edit also the position. It only builds
	 * the popup and stores it in popupWindow; showing it is left to the caller.
	 */
	final  void showItemPopup(int position,List mapData)
	{
		View view = bookMark.getLayoutInflater().inflate(R.layout.pop_his_item, null,false);
	    	 popupWindow = new PopupWindow(view,bookMark.dpToPx(100),ViewGroup.LayoutParams.WRAP_CONTENT,true);
	    	 popupWindow.setOutsideTouchable(true);
	    	 // PopupWindow handles outside touches only when it has a background, so a transparent
	    	 // drawable keeps that behaviour without drawing a frame.
	    	 popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	 removeButton=(Button) view.findViewById(R.id.remove_item);
	    	 openButton=(Button) view.findViewById(R.id.open_item_service);
	    	 editButton=(Button) view.findViewById(R.id.edit_the_item);
	    	 // The remove_item button carries the manage label and a ManageBookmarksListener, not a
	    	 // remove action.
	    	 removeButton.setText(bookMark.resources.getString(R.string.manage));
	    	 openButton.setText(bookMark.resources.getString(R.string.window_open));
	    	 editButton.setText(bookMark.resources.getString(R.string.edit));
	    	 editButton.setVisibility(View.VISIBLE);
	    	 openButton.setOnClickListener(new OpenWebListener(this,mapData,position));
	         removeButton.setOnClickListener(new ManageBookmarksListener(this,mapData));
	    	 editButton.setOnClickListener(new EditBookmarkListener(this,mapData,position));
	}
	@Override
	public int getCount()
	{
		return bookMark.bookmarks.size();
	}
	@Override
	public Object getItem(int index)
	{
		return bookMark.bookmarks.get(index);
	}
	@Override
	public long getItemId(int index)
	{
		// Every row reports id 0, so row ids cannot tell bookmarks apart.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A cached row for this position is returned unchanged and skips all binding below; any
		// convertView passed in is then ignored.
		currentView = (View) viewCache.get(position);
		// A fresh holder is made on each call, but the recycled view's tag replaces it when
		// convertView is reused.
		holder=new BookmarkViewHolder();
		if(currentView==null)
		{
			if(convertView==null)
			{
				currentView=inflater.inflate(R.layout.bookmark_item,null);
				holder.urlView=(TextView)currentView.findViewById(R.id.txttitle);
				holder.titleView=(TextView)currentView.findViewById(R.id.txtName);
				holder.dateView=(TextView)currentView.findViewById(R.id.list_title);
				holder.container=(LinearLayout)currentView.findViewById(R.id.bookmark_layout);
				currentView.setTag(holder);
			}
			else
			{
				currentView=convertView;
				holder=(BookmarkViewHolder)currentView.getTag();
			}
			// nextInt(4) yields 0 to 3, which picks one of the first four randomImages entries as
			// the date view background; because rows are cached, each position draws once.
			switch (random.nextInt(4)) 
			{
			case 0:
				holder.dateView.setBackgroundResource(bookMark.randomImages[0]);
				break;
			case 1:
				holder.dateView.setBackgroundResource(bookMark.randomImages[1]);
				break;
			case 2:
				holder.dateView.setBackgroundResource(bookMark.randomImages[2]);
				break;
			case 3:
				holder.dateView.setBackgroundResource(bookMark.randomImages[3]);
				break;
			case 4:
				holder.dateView.setBackgroundResource(bookMark.randomImages[4]);
				break;
			default:
				break;
			}
			CheckBox check=((CheckBox)currentView.findViewById(R.id.check));
			// Handed to ItemCheckListener together with the checkbox and position, so the click
			// handler has an intent aimed at QingBrowser.
			final Intent intent=new Intent(bookMark,QingBrowser.class);
			holder.titleView.setText((CharSequence) ((HashMap)bookMark.bookmarks.get(position)).get("context"));
			holder.urlView.setText((CharSequence) ((HashMap)bookMark.bookmarks.get(position)).get("title"));
			holder.urlView.setTextColor( nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
			holder.titleView.setTextColor(nightMode?Color.parseColor("#B0C4DE"):Color.BLACK);
		    holder.titleView.setSingleLine(true);
			holder.urlView.setSingleLine(true);
			holder.container.setBackgroundResource(R.drawable.list_item);
			// Both maps must hold this position, since their values are cast and unboxed here.
			check.setChecked((Boolean)checkedMap.get(position));
			check.setVisibility(((Integer)visibilityMap.get(position)).intValue()==View.VISIBLE?View.VISIBLE:View.GONE);
			// Each bound row gets its own listener objects; all three hold this adapter, and the
			// long-click and click listeners also hold the position.
			currentView.setOnTouchListener(new PanelTouchListener(this));
			currentView.setOnLongClickListener(new PopupLongClickListener(this,position));
			currentView.setOnClickListener(new ItemCheckListener(this,check,position,intent));
	    	
			// Cached after binding, so later edits to checkedMap or visibilityMap reach this row
			// only through the view itself or through a new adapter.
			viewCache.put(position,currentView);
		}
		return currentView;
	}
	
}
