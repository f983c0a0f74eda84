/*
 * On long press, shows a 100dp-wide popup beside the row with delete and open buttons, placed
 * using the coordinates HistoryItemTouchListener stored at ACTION_DOWN. The popup and its buttons
 * are stored on ViewRecord, where DeleteHistoryItemClickListener and OpenHistoryItemClickListener
 * read the position through this listener and dismiss the popup.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.QingBrowser.R;

class HistoryItemLongClickListener implements View.OnLongClickListener
{
	final HistoryRecordAdapter parent;
	final int position;
	HistoryItemLongClickListener(HistoryRecordAdapter parent,int position)
	{
		this.parent=parent;
		this.position=position;
	}
	@Override
	public boolean onLongClick(View view)
	{
		View customView = parent.owner.getLayoutInflater().inflate(R.layout.pop_his_item, null,false);
		parent.owner.removeButton = ((Button)customView.findViewById(R.id.remove_item));
		parent.owner.openButton = ((Button)customView.findViewById(R.id.open_item_service));
		parent.owner.popup = new PopupWindow(customView,parent.owner.dpToPx(100),ViewGroup.LayoutParams.WRAP_CONTENT,true);
		parent.owner.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		parent.owner.popup.setOutsideTouchable(true);
		// showAsDropDown puts the popup below the row; the offsets move it right by the touch x
		// and up by the touch y, which brings it to the finger.
		parent.owner.popup.showAsDropDown(view,(int)parent.touchX,-(int)parent.touchY);
		parent.owner.removeButton.setText(parent.owner.getResources().getString(R.string.download_del));
		parent.owner.removeButton.setOnClickListener(new DeleteHistoryItemClickListener(this));
		parent.owner.openButton.setText(parent.owner.getResources().getString(R.string.window_open));
		parent.owner.openButton.setOnClickListener(new OpenHistoryItemClickListener(this));
		// Returning false reports the long press as not consumed.
		return false;
	}
}
