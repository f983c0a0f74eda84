package com.garralia.ui2;

import android.view.View;
import android.widget.CheckBox;

import com.QingBrowser.R;

import java.io.File;

/**
 * Deletes checked rows. In task select mode it removes tasks and their files. In history select
 * mode it removes entries and their database rows but keeps the files.
 */
class DeleteSelectedListener implements View.OnClickListener
{
final DownLoadManager manager;

DeleteSelectedListener(DownLoadManager manager)
{
this.manager = manager;
}

public void onClick(View v)
{
if (manager.taskSelectMode)
{
// From the last row down, so a removal never shifts a row that is still to be read: the row
// views keep their old positions until the list is laid out again.
for (int i=manager.taskList.getLastVisiblePosition();i >= manager.taskList.getFirstVisiblePosition();i--)
{
CheckBox cb=(CheckBox) manager.taskList.getChildAt(i - manager.taskList.getFirstVisiblePosition()).findViewById(R.id.download_clear_check);
if (cb.isChecked())
{
// The row view is reused for another task, so it must not stay ticked.
cb.setChecked(false);
// A running task is paused before its file is deleted. A paused task is deleted directly.
if (QingBrowser.downloadTasks.get(i).isPaused())
{
File file=new File(QingBrowser.downloadTasks.get(i).getFilePath() + "/" + QingBrowser.downloadTasks.get(i).getFileName());
if (file.exists())
{
    file.delete();
}
QingBrowser.downloadTasks.remove(i);
}
else
{
QingBrowser.downloadTasks.get(i).pause();
File file=new File(QingBrowser.downloadTasks.get(i).getFilePath() + "/" + QingBrowser.downloadTasks.get(i).getFileName());
if (file.exists())
{
    file.delete();
}
QingBrowser.downloadTasks.remove(i);
}
QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
}
}
// Checkboxes of the remaining rows are hidden again when select mode ends.
for (int i=0;i < manager.taskList.getChildCount();i++)
{
CheckBox cb=(CheckBox) manager.taskList.getChildAt(i).findViewById(R.id.download_clear_check);
cb.setVisibility(View.GONE);
}
QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
manager.clearLayout.setVisibility(View.VISIBLE);
manager.taskClearLayout.setVisibility(View.GONE);
// Leaving select mode resets the selected count to zero.
manager.taskSelectMode = false;
manager.checkedTaskCount = 0;
manager.checkCountText.setText(manager.getResources().getString(R.string.download_not_select));
manager.taskButton.setText(manager.getResources().getString(R.string.download_task) + " " + QingBrowser.downloadTasks.size());
}
else if (manager.historySelectMode)
{
for (int i=manager.historyList.getLastVisiblePosition();i >= manager.historyList.getFirstVisiblePosition();i--)
{
CheckBox cb=(CheckBox) manager.historyList.getChildAt(i - manager.historyList.getFirstVisiblePosition()).findViewById(R.id.download_history_check);
// The rows leave select mode unticked and without their check boxes, as the task rows do.
cb.setVisibility(View.GONE);
if (cb.isChecked())
{
cb.setChecked(false);
manager.downloadDatabase.open();
manager.downloadDatabase.deleteSaveTaskByUrl((String) QingBrowser.downloadHistory.get(i).get("url"));
manager.downloadDatabase.close();
QingBrowser.downloadHistory.remove(i);
}
}
QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
manager.historyButton.setText(manager.getResources().getString(R.string.download_history) + " " + QingBrowser.downloadHistory.size());
manager.clearLayout.setVisibility(View.VISIBLE);
manager.taskClearLayout.setVisibility(View.GONE);
manager.checkedHistoryCount = 0;
manager.historySelectMode = false;
manager.checkCountText.setText(manager.getResources().getString(R.string.download_not_select));
}
}
}
