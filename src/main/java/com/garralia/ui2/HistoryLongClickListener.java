/*
 * Opens a small action popup on a long press of a history row. It inflates the popup, stores its
 * two buttons and the PopupWindow on the owning activity, and shows it 100dp wide at the point
 * recorded by HistoryTouchListener. It wires the remove and open buttons to listeners that share
 * this listener's adapter and row position.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.QingBrowser.R;

class HistoryLongClickListener implements View.OnLongClickListener {
	final ViewRecordListAdapter adapter;
	final int position;

	HistoryLongClickListener(ViewRecordListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		View view = adapter.owner.getLayoutInflater().inflate(
				R.layout.pop_his_item, null, false);
		adapter.owner.removeButton = (Button) view.findViewById(R.id.remove_item);
		adapter.owner.openButton = (Button) view
				.findViewById(R.id.open_item_service);

		// The popup is focusable, and with outside touches enabled a tap elsewhere dismisses it.
		adapter.owner.popup = new PopupWindow(view,
				adapter.owner.dpToPx(100.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		adapter.owner.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		adapter.owner.popup.setOutsideTouchable(true);
		// The x offset moves the popup to the touch point. The negative touch y lifts it from
		// below the row back up to the pressed spot.
		adapter.owner.popup.showAsDropDown(v, (int) adapter.touchX,
				-(int) adapter.touchY);

		adapter.owner.removeButton.setText(adapter.owner.getResources().getString(
				R.string.download_del));
		adapter.owner.removeButton.setOnClickListener(new HistoryDeleteListener(
				this));
		adapter.owner.openButton.setText(adapter.owner.getResources()
				.getString(R.string.window_open));
		adapter.owner.openButton
				.setOnClickListener(new HistoryOpenWindowListener(this));
		// Reports the long press as not consumed.
		return false;
	}
}
