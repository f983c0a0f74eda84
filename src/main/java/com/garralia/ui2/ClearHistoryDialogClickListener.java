/*
 * Asks the user to confirm clearing browsing history, but only when ViewRecord's today, yesterday
 * or older list holds at least one entry. It inflates a custom layout and stores its title,
 * message and buttons in ViewRecord fields. It styles them for night mode or the saved theme, then
 * shows them in an AlertDialog. The cancel button gets a CancelDialogClickListener and the confirm
 * button a ConfirmClearBrowsingHistoryListener. Both listeners reach the dialog through
 * ViewRecord.clearDialog, which this method assigns.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class ClearHistoryDialogClickListener implements View.OnClickListener
{
	final ViewRecord parent;
	ClearHistoryDialogClickListener(ViewRecord parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		// With all three lists empty, the click does nothing.
		if(parent.todayItems.size()==0&&parent.yesterdayItems.size()==0&&parent.olderItems.size()==0) {}
		else
		{
			parent.historyLayout=(RelativeLayout) parent.findViewById(R.id.history_layout);
			View customView = parent.getLayoutInflater().inflate(R.layout.pop_show_location, null);
			RelativeLayout titleLayout=(RelativeLayout)customView.findViewById(R.id.located_title_layout);
			TextView titleImage=((TextView)customView.findViewById(R.id.located_title_icon));
			parent.clearTitle = ((TextView)customView.findViewById(R.id.located_title));
			parent.clearMessage = ((TextView)customView.findViewById(R.id.located_messege));
			parent.clearConfirmButton = ((Button)customView.findViewById(R.id.located_yes));
			parent.clearCancelButton = ((Button)customView.findViewById(R.id.located_no));
			parent.clearTitle.setText(parent.getResources().getString(R.string.view_record_clear_tips));
			parent.clearMessage.setText(parent.getResources().getString(R.string.view_record_clear_message));
			parent.clearConfirmButton.setText(parent.getResources().getString(R.string.confirm));
			// "is_night" is read from nightPrefs on every click, so the dialog follows the current
			// mode.
			parent.clearConfirmButton.setBackgroundResource(parent.nightPrefs.getBoolean("is_night", false)?R.drawable.confirm_btn_style_night:R.drawable.confirm_btn_day_style);
			parent.clearCancelButton.setText(parent.getResources().getString(R.string.cancle));
			parent.clearCancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
			// In day mode, the saved "theme" index (default 0) selects the entry of
			// ScreenUtils.themeBackgrounds, so that index must lie within the array.
			titleLayout.setBackgroundResource(parent.nightPrefs.getBoolean("is_night", false)?R.drawable.toolbar_night:ScreenUtils.themeBackgrounds[parent.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
			titleImage.setBackgroundResource(R.drawable.alert_icon);
			parent.clearCancelButton.setOnClickListener(new CancelDialogClickListener(this));
			parent.clearConfirmButton.setOnClickListener(new ConfirmClearBrowsingHistoryListener(this));
			parent.clearDialogBuilder = new AlertDialog.Builder(parent);
			// clearDialog is assigned before the dialog is shown, so both button listeners find it
			// when they dismiss it.
			parent.clearDialog = parent.clearDialogBuilder.create();
			parent.clearDialog.setView(customView, 0, 0, 0, 0);
			parent.clearDialog.show();
			// The window is sized after show(): width becomes 280dp through dpToPx, height wraps
			// its content and gravity centres it.
			parent.windowParams=parent.clearDialog.getWindow().getAttributes();
			parent.windowParams.width=parent.dpToPx(280);
			parent.windowParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			parent.windowParams.gravity=Gravity.CENTER;
			parent.clearDialog.getWindow().setAttributes(parent.windowParams);
		}
	}
}
