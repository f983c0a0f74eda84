package com.garralia.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.QingBrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes wallpaper thumbnails off the UI thread, then installs them in a single-row grid. Loading
 * shows in onPreExecute and hides in applyThemeList.
 */
class CustomThemeLoadTask extends AsyncTask {
	final CustomTheme theme;
	
	CustomThemeLoadTask(CustomTheme theme) {
		this.theme = theme;
	}

	/**
	 * Result: slot 0 is the built-in sky image, or null if decoding fails. Then come the files
	 * (null where one does not decode), then a null slot for the add button. A path list of size 2
	 * gives [default, null].
	 */
	protected List loadThemeBitmaps(List... params) {
		ArrayList list = new ArrayList();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = theme.thumbWidth;
		options.outHeight = theme.thumbHeight;
		options.inJustDecodeBounds = false;
		
		try {
			list.add(BitmapFactory.decodeResource(theme.res, R.drawable.sky_day, options));
		} catch(Exception e) {
			list.add(null);
		} catch(OutOfMemoryError e) {
			list.add(null);
		}
		
		if(params[0].size() == 2) {
			list.add(null);
			return list;
		}
		
		// Entries 1..size-2 are file paths. A file that fails to decode keeps a null slot, so
		// thumbnails stay aligned with the paths and the files after it still load.
		for(int index = 1, length = params[0].size() - 1; index < length; ++index) {
			try {
				String path = (String) params[0].get(index);
				// Reads the size first, then decodes at the largest power-of-two step that keeps
				// the picture at least as large as a thumbnail.
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = Math.max(1, Math.min(options.outWidth / theme.thumbWidth,
						options.outHeight / theme.thumbHeight));
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				list.add(bitmap);
			} catch(Exception e) {
				list.add(null);
			} catch(OutOfMemoryError e) {
				list.add(null);
			}
		}
		
		// trailing slot for the add button
		list.add(null);
		return list;
	}

	protected void applyThemeList(List list) {
		int columnCount = list.size();
		theme.thumbnails = list;
		theme.customAdapter = new CustomThemeAdapter(theme, theme.thumbnails, theme);
		theme.customWallpapers.setAdapter(theme.customAdapter);
		// One column per item keeps every thumbnail in one row.
		theme.customWallpapers.setNumColumns(columnCount);

		theme.customWallpapers.setColumnWidth(theme.thumbWidth);
		theme.customWallpapers.setCacheColorHint(Color.TRANSPARENT);
		theme.customWallpapers.setSelector(new ColorDrawable(Color.TRANSPARENT));
		theme.customWallpapers.setHorizontalSpacing(10);
		
		// Leaves room for each column plus 10px spacing. For example, 4 items of 120px give 4*120
		// + 4*10 = 520.
		int gridWidth = theme.thumbWidth * columnCount + 10 * columnCount;
		theme.customWallpapers.setLayoutParams(
				new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.FILL_PARENT));

		// Stored theme 13 means a custom wallpaper is active, and its path picks the checked slot.
		// If no path matches, selection stays at 0.
		boolean customChecked = theme.getSharedPreferences("theme", Context.MODE_PRIVATE)
				.getInt("theme", 0) == 13;
		String customBg = theme.getSharedPreferences("theme", Context.MODE_PRIVATE)
				.getString("custom_path", "");
		
		if(customChecked) {
			for(int size = theme.wallpapers.size(), i = 0; i < size; ++i) {
				if(((String) theme.wallpapers.get(i)).equals(customBg)) {
					theme.customAdapter.setSelectedPosition(i);
					break;
				}
			}
		} else {
			theme.customAdapter.setSelectedPosition(-1);
		}
		
		theme.customWallpapers.setOnItemClickListener(new CustomThemeItemClickListener(theme));
		theme.customWallpapers.setOnItemLongClickListener(new CustomThemeItemLongClickListener(theme));
		
		theme.nativeHelper.dismiss();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadThemeBitmaps((List[]) params);
	}
	
	@Override
	protected void onPostExecute(Object list) {
		applyThemeList((List) list);
	}
	
	@Override
	protected void onPreExecute() {
		theme.nativeHelper.show(theme.rootLayout);
	}

}
