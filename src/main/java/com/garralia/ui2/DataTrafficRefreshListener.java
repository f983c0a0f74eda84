/*
 * Resets the data traffic counters through DataTrafficTool.resetFlowData when the refresh button
 * is tapped.
 */
package com.garralia.ui2;

import android.view.View;

class DataTrafficRefreshListener implements View.OnClickListener {
	final DataTrafficTool tool;
	
	DataTrafficRefreshListener(DataTrafficTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View view) {
		tool.resetFlowData();
	}
}
