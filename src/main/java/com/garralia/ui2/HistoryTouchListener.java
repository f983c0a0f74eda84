/*
 * Records where a press went down on a history row, so the long-press popup can appear there. It
 * returns false so the touch still reaches the click and long-click handling.
 */
package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
	final ViewRecordListAdapter adapter;

	HistoryTouchListener(ViewRecordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.touchX = e.getX();
			adapter.touchY = e.getY();
		}
		return false;
	}
}
