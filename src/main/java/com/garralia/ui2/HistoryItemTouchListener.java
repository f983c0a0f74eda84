/*
 * Stores where a row was first touched in the adapter's touchX and touchY, which the long-press
 * popup uses as its offset. Returning false lets click and long-click handling go on.
 */
package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

class HistoryItemTouchListener implements View.OnTouchListener
{
	final HistoryRecordAdapter parent;
	HistoryItemTouchListener(HistoryRecordAdapter parent)
	{
		this.parent=parent;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			parent.touchX=event.getX();
			parent.touchY=event.getY();
		}
		return false;
	}
}
