/*
 * Leaves select mode on the download screen. It unticks and hides the check box on each visible
 * row, brings the normal clear bar back in place of the select-mode bar, and resets the selected
 * count and its label.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.CheckBox;

import com.QingBrowser.R;

class CancelSelectListener implements View.OnClickListener
{
final DownLoadManager manager;

CancelSelectListener(DownLoadManager manager)
{
this.manager = manager;
}

public void onClick(View v)
{
// Task mode is checked first. History mode applies only when taskSelectMode is false.
if (manager.taskSelectMode)
{
manager.clearLayout.setVisibility(View.VISIBLE);
manager.taskClearLayout.setVisibility(View.GONE);
// getChildCount counts only the row views attached to the list, so only the visible rows are reset
// here.
for (int i=0;i < manager.taskList.getChildCount();i++)
{
CheckBox cb=(CheckBox) manager.taskList.getChildAt(i).findViewById(R.id.download_clear_check);
cb.setChecked(false);
cb.setVisibility(View.GONE);
}
// The flag and the count are reset together, so a later long press or delete starts again from
// zero.
manager.taskSelectMode = false;
manager.checkedTaskCount = 0;
manager.checkCountText.setText(manager.getResources().getString(R.string.download_not_select));
}
else if (manager.historySelectMode)
{
for (int i=0;i < manager.historyList.getChildCount();i++)
{
CheckBox cb=(CheckBox) manager.historyList.getChildAt(i).findViewById(R.id.download_history_check);
cb.setChecked(false);
cb.setVisibility(View.GONE);
}
manager.clearLayout.setVisibility(View.VISIBLE);
manager.taskClearLayout.setVisibility(View.GONE);
manager.checkedHistoryCount = 0;
manager.historySelectMode = false;
manager.checkCountText.setText(manager.getResources().getString(R.string.download_not_select));
}
}
}
