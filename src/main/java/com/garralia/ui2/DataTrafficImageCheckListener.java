/*
 * Saves the image-hiding toggle into the "nshowImage" preferences under the same key, and swaps
 * the toggle's background to its checked or unchecked drawable.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.QingBrowser.R;

class DataTrafficImageCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DataTrafficTool tool;
	
	DataTrafficImageCheckListener(DataTrafficTool tool) {
		this.tool = tool;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		SharedPreferences.Editor editor = tool.getSharedPreferences("nshowImage", Context.MODE_PRIVATE).edit();
		// The drawable is swapped by hand on each change, so the background follows the checked
		// state.
		if(checked) {
			tool.noPictureToggle.setBackgroundResource(R.drawable.toggle_checked);
		} else {
			tool.noPictureToggle.setBackgroundResource(R.drawable.toggle_uncheck);
		}
		
		editor.putBoolean("nshowImage", checked);
		editor.commit();
	}

}
