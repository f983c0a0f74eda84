/*
 * Routes taps on the custom wallpaper grid by edit mode and slot. In edit mode a picture slot is
 * deleted and the last slot ends editing. Otherwise a picture or the first slot is applied, and
 * the last slot opens the image picker.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class CustomThemeItemClickListener implements AdapterView.OnItemClickListener {
	final CustomTheme theme;
	
	CustomThemeItemClickListener(CustomTheme theme) {
		this.theme = theme;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(theme.customAdapter.isEditMode()) {
			if(position > 0 && position < theme.thumbnails.size() - 1) {
				// thumbnails and wallpapers are removed at the same index, so the two lists stay
				// aligned.
				theme.thumbnails.remove(position);
				
				File file = new File((String) theme.wallpapers.get(position));
				
				if(file.exists()) {
					file.delete();
				}
				
				theme.wallpapers.remove(position);
				theme.customAdapter.notifyDataSetChanged();
			} else if(position == theme.thumbnails.size() - 1) {
				theme.customAdapter.setEditMode(false);
				theme.customAdapter.notifyDataSetChanged();
			}
		} else {
			if(position > 0 && position < theme.thumbnails.size() - 1) {
				theme.applyBackground((String) theme.wallpapers.get(position), position, false);
			} else if(position == 0){
				theme.applyBackground("", 0, false);
			} else if(position == theme.thumbnails.size() - 1) {
				theme.pickImage();
			}
		}
	}
	
}
