/*
 * Stores the position where a press goes down on the bookmark adapter for later popup placement.
 * It returns false so other touch handling still runs.
 */
package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	final BookMarkAdapter owner;

	PanelTouchListener(BookMarkAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			owner.touchX = e.getX();
			owner.touchY = e.getY();
		}
		return false;
	}
}
