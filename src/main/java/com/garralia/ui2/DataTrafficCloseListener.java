/*
 * Closes the data traffic screen by finishing its DataTrafficTool activity when tapped.
 */
package com.garralia.ui2;

import android.view.View;

class DataTrafficCloseListener implements View.OnClickListener {
	final DataTrafficTool tool;
	
	DataTrafficCloseListener(DataTrafficTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View view) {
		tool.finish();
	}
}
