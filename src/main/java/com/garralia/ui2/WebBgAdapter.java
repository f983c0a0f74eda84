/*
 * Grid adapter for web background choices. Each position pairs a colour string with a label, and
 * position 8 stands for a user picture instead of a colour. Every getView call rereads the saved
 * choice from the webbg preferences, highlights the chosen entry and applies that choice to the
 * activity's wallpaperScroll. As a result, the background follows each redraw of the grid.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;

import java.io.File;
import java.util.List;

class WebBgAdapter extends BaseAdapter {

	final WebBG activity;
	/**
	 * Holds the last value read from the preferences; the click listener also sets it before a
	 * refresh.
	 */
	int selectedIndex;
	private List colors;
	private List labels;
	private WebBgViewHolder holder;
	private View itemView;

	public WebBgAdapter(WebBG ac, List c, List l) {
		activity = ac;
		colors = c;
		labels = l;
	}

	public int getCount() {
		return colors.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new WebBgViewHolder();
		// Only a fresh row inflates its layout and looks up its views. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			itemView = activity.getLayoutInflater().inflate(R.layout.webbg_item,
				null);
			holder.iconBg = (RelativeLayout) itemView
				.findViewById(R.id.webbg_icon_bg);
			holder.icon = (ImageView) itemView.findViewById(R.id.webbg_icon);
			holder.names = (TextView) itemView.findViewById(R.id.webbg_names);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (WebBgViewHolder) itemView.getTag();
		}
		// The default of 0 selects the first colour when nothing has been saved yet.
		selectedIndex = activity.getSharedPreferences("webbg", Context.MODE_PRIVATE).getInt(
			"webbg", 0);
		holder.icon.setBackgroundResource(R.drawable.circle_shape);
		// Entry 8 is the custom picture instead of a plain colour
		if (position == 8)
			holder.icon.setBackgroundColor(Color.TRANSPARENT);
		else
			holder.icon
				.setBackgroundColor(Color.parseColor((String) colors.get(position)));
		holder.names.setText((CharSequence) labels.get(position));
		// Only the selected row changes the wallpaper. For example, a saved value of 3 paints
		// wallpaperScroll with colors.get(3).
		if (selectedIndex == position) {
			if (selectedIndex == 8) {
				holder.iconBg.setBackgroundColor(Color.TRANSPARENT);
				String maskBgPath = activity.getSharedPreferences("webbg", Context.MODE_PRIVATE)
					.getString("webbg_path", "");
				// When no picture path is stored, the sky_day drawable is used. A stored path
				// whose file no longer exists also falls back to sky_day.
				if (maskBgPath.equals(""))
					activity.wallpaperScroll
						.setBackgroundResource(R.drawable.sky_day);
				else {
					Bitmap wallpaper = maskBgPath.equals("") ? BitmapFactory
						.decodeResource(activity.resources, R.drawable.sky_day)
						: ((new File(maskBgPath)).exists() ? BitmapFactory
							.decodeFile(maskBgPath) : BitmapFactory
							.decodeResource(activity.resources,
								R.drawable.sky_day));
					BitmapDrawable drawable2 = new BitmapDrawable(wallpaper);
					activity.wallpaperScroll.setBackgroundDrawable(drawable2);
				}
			} else {
				// A selected colour entry gets a blue backing. Unselected colour entries get a
				// pale one, and an unselected entry 8 stays transparent.
				holder.iconBg.setBackgroundColor(Color.parseColor("#1E90FF"));
				activity.wallpaperScroll.setBackgroundColor(Color
					.parseColor((String) colors.get(position)));
			}
		} else if (position != 8)
			holder.iconBg.setBackgroundColor(Color.parseColor("#F0F8FF"));
		else
			holder.iconBg.setBackgroundColor(Color.TRANSPARENT);
		itemView.setOnClickListener(new WebBgItemClickListener(this, position));
		return itemView;
	}
}
