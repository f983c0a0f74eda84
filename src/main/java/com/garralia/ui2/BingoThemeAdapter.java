/*
 * Lists the bingo theme images and applies one when its row is tapped. getView gives each row a
 * BingoThemeClickListener carrying its position, which calls selectTheme. selectTheme saves the
 * theme index in the "theme" preferences, retints and repaints the CustomTheme screen, and then
 * refreshes the list so the highlight moves to the saved row. The stored index is the position
 * plus 6, so the preferences and ScreenUtils.themeColors use one numbering shared with
 * ThemeAdapter's basic themes.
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

class BingoThemeAdapter extends BaseAdapter {
	final CustomTheme theme;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private LayoutInflater inflater;
	private BingoThemeViewHolder holder;

	private View itemView;
	private Context context;
	
	public BingoThemeAdapter(CustomTheme theme, Context context) {
		this.theme = theme;
		this.context = context;
		prefs = theme.getSharedPreferences("theme", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * Position 0 is stored as theme 6 with the blue background, and position 6 is stored as theme
	 * 12 with brown.
	 */
	final void selectTheme(int position) {
		// bingo themes are stored after the six basic themes
		editor.putInt("theme", position + 6);
		editor.commit();
		
		// The tint is skipped in full-screen or night mode; in night mode only the preference
		// changes.
		if(!theme.isFullScreen && !theme.nightMode) {
			theme.tint.replaceTint(ScreenUtils.themeColors[position + 6]);
		}
		
		if(!theme.nightMode) {
			theme.rootLayout.setBackgroundColor(Color.WHITE);
			switch(position + 6) {
			case 6:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_blue);
				break;
			case 7:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_green);
				break;
			case 8:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_pink);
				break;
			case 9:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_purple);
				break;
			case 10:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_red);
				break;
			case 11:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_yellow);
				break;
			case 12:
				theme.back.setBackgroundResource(R.drawable.bingo_theme_brown);
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return theme.bingoImages.length;
	}

	@Override
	public Object getItem(int position) {
		return theme.bingoImages[position];
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new BingoThemeViewHolder();
		
		if(convertView == null) {
			inflater = (LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			itemView = inflater.inflate(R.layout.bingo_theme_item, null, false);
			
			holder.background = (TextView) itemView.findViewById(R.id.bingo_theme_bg);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (BingoThemeViewHolder) itemView.getTag();
		}
		
		// A row whose stored theme matches is shaded grey; with no saved theme the default 0 never
		// equals position + 6, so no row is shaded.
		if(prefs.getInt("theme", 0) == position + 6) {
			itemView.setBackgroundColor(Color.parseColor("#DCDCDC"));
		} else {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.background.setBackgroundResource(theme.bingoImages[position]);
		itemView.setOnClickListener(new BingoThemeClickListener(this, position));
		return itemView;
	}
	
}
