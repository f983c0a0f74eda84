/*
 * Clears all tasks and history but leaves their files in place. It closes the confirmation dialog,
 * pauses each running task, empties both shared lists, refreshes their adapters, wipes the saved
 * rows in the database and updates the two button counts.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;
import com.garralia.storage.DownloadTask;

class ClearAllTasksListener implements View.OnClickListener
{
final ShowClearDialogListener owner;

ClearAllTasksListener(ShowClearDialogListener owner)
{
this.owner = owner;
}

public void onClick(View v) 
{
owner.manager.confirmDialog.dismiss();
// Stop every running task before clearing the lists
for (int i=0;i < QingBrowser.downloadTasks.size();i++)
{
final DownloadTask downloadTask=QingBrowser.downloadTasks.get(i);
if (downloadTask != null)
{
    if (!downloadTask.isPaused())
    {
        downloadTask.pause();
    }
}
}
// The tasks are paused in the loop above and removed all at once here.
QingBrowser.downloadTasks.clear();
QingBrowser.downloadHistory.clear();
QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
// The database is opened only around the clear call and closed right after it.
owner.manager.downloadDatabase.open();
owner.manager.downloadDatabase.clearSaveTasks();
owner.manager.downloadDatabase.close();
// Both lists are empty by now, so each button shows its label followed by " 0".
owner.manager.taskButton.setText(owner.manager.getResources().getString(R.string.download_task) + " " + QingBrowser.downloadTasks.size());
owner.manager.historyButton.setText(owner.manager.getResources().getString(R.string.download_history) + " " + QingBrowser.downloadHistory.size());
}
}
