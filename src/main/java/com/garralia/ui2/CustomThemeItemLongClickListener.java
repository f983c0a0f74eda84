package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

class CustomThemeItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CustomTheme theme;
	
	CustomThemeItemLongClickListener(CustomTheme theme) {
		this.theme = theme;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// A long press enters edit mode. Returning true consumes the event, so no click follows it
		// in edit mode.
		if(!theme.customAdapter.isEditMode()) {
			theme.customAdapter.setEditMode(true);
		}
		return true;
	}
	
}
