/*
 * Shows custom wallpaper thumbnails in a grid: a built-in first slot, then one slot per saved
 * picture, then a final add/done slot. In normal mode only the selected slot shows a check mark.
 * In edit mode, picture slots show a delete mark instead. setSelectedPosition and setEditMode each
 * redraw the whole grid, and the item click listener reads isEditMode to decide whether a tap
 * deletes or applies.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

class CustomThemeAdapter extends BaseAdapter {
	final CustomTheme theme;

	private CustomThemeViewHolder holder;
	private View itemView;
	
	private boolean editMode = false;
	/**
	 * Index of the slot that shows the check mark; a value such as -1 matches no slot and hides
	 * every mark.
	 */
	private int selectedPosition = 0;
	
	private List bitmaps;
	private Context context;
	
	public CustomThemeAdapter(CustomTheme theme, List bitmaps, Context context) {
		this.theme = theme;
		this.bitmaps = bitmaps;
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
		this.notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}
	
	@Override
	public int getCount() {
		return theme.thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return theme.thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new CustomThemeViewHolder();
		
		if(convertView == null) {
			itemView = ((LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.custom_them_item, null, false);

			holder.image = (ImageView) itemView.findViewById(R.id.iv_custom_theme_img);
			holder.checkBox = (TextView) itemView.findViewById(R.id.cb_custom_theme_item_checkbox);
			holder.deleteButton = (TextView) itemView.findViewById(R.id.tv_custom_theme_delete);
						
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (CustomThemeViewHolder) itemView.getTag();
		}
		
		holder.image.setImageBitmap((Bitmap) bitmaps.get(position));
		// Every slot but the last is a picture; in edit mode slot 0 is never given a delete mark.
		if(position < bitmaps.size() - 1) {
			if(editMode) {
				holder.checkBox.setVisibility(View.GONE);
				if(position != 0) {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
			} else {
				if(position == selectedPosition) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
				holder.deleteButton.setVisibility(View.GONE);
			}
		} else if(position == bitmaps.size() - 1) {
			// the last slot is the add/done button
			holder.deleteButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			
			// The last slot's own bitmap is replaced by an icon: custom_theme_made while editing,
			// custom_theme_add otherwise.
			holder.image.setImageBitmap(
					BitmapFactory.decodeResource(theme.res, editMode ? 
							R.drawable.custom_theme_made : R.drawable.custom_theme_add));
		}
		
		return itemView;
	}

}
