/*
 * Lists the basic themes and applies one when its row is tapped. Each row shows a name and swatch
 * from theme.themeStrings and themeDrawables, plus a check mark for the theme saved in the "theme"
 * preferences. A row's ThemeClickListener calls selectTheme, which saves the position, retints and
 * repaints the CustomTheme screen, and refreshes the list so the check mark moves.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class ThemeAdapter extends BaseAdapter {
	final CustomTheme theme;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private LayoutInflater inflater;
	private ThemeViewHolder holder;

	private View itemView;
	private Context context;
	
	public ThemeAdapter(CustomTheme theme, Context context) {
		this.theme = theme;
		this.context = context;
		prefs = theme.getSharedPreferences("theme", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * The position is stored unchanged, unlike BingoThemeAdapter, which adds 6; e.g. position 2
	 * saves 2 and sets the orange background.
	 */
	final void selectTheme(int position) {
		editor.putInt("theme", position);
		editor.commit();
		// The tint is skipped in full-screen or night mode, and in night mode the backgrounds stay
		// as they are.
		if(!theme.isFullScreen && !theme.nightMode) {
			theme.tint.replaceTint(ScreenUtils.themeColors[position]);
		}
		if(!theme.nightMode) {
			theme.rootLayout.setBackgroundColor(Color.WHITE);
			switch(position) {
			case 0:
				theme.back.setBackgroundResource(R.drawable.theme_bg_blue);
				break;
			case 1:
				theme.back.setBackgroundResource(R.drawable.theme_bg_green);
				break;
			case 2:
				theme.back.setBackgroundResource(R.drawable.theme_bg_orange);
				break;
			case 3:
				theme.back.setBackgroundResource(R.drawable.theme_bg_pink);
				break;
			case 4:
				theme.back.setBackgroundResource(R.drawable.theme_bg_purple);
				break;
			case 5:
				theme.back.setBackgroundResource(R.drawable.theme_bg_black);
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return theme.themeDrawables.length;
	}

	@Override
	public Object getItem(int p1) {
		return null;
	}

	@Override
	public long getItemId(int p1) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ThemeViewHolder();
		
		if(convertView == null) {
			inflater = (LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			itemView = inflater.inflate(R.layout.theme_item, null, false);
			
			holder.checkBox = (TextView) itemView.findViewById(R.id.theme_item_checkbox);
			holder.label = (TextView) itemView.findViewById(R.id.theme_item_bg);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ThemeViewHolder) itemView.getTag();
		}
		
		holder.label.setText(theme.res.getString(theme.themeStrings[position]));
		holder.label.setBackgroundResource(theme.themeDrawables[position]);
		
		// With no saved theme, the default 0 checks the first row.
		if(prefs.getInt("theme", 0) == position) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		
		// A non-clickable check mark lets taps on it reach the row's own click listener.
		holder.checkBox.setClickable(false);
		
		itemView.setOnClickListener(new ThemeClickListener(this, position));
		return itemView;
	}
	
}
