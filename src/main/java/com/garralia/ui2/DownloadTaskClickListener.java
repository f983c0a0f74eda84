/*
 * Handles a tap on a task row. Outside select mode, it pauses a running task or resumes a paused
 * one: on a background thread, or through the location dialog when on mobile data. In select mode,
 * it toggles the row's check box and keeps the selected count.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.QingBrowser.R;
import com.garralia.storage.DownloadTask;

class DownloadTaskClickListener implements AdapterView.OnItemClickListener
{
    final DownLoadManager manager;

    DownloadTaskClickListener(DownLoadManager manager)
	{
	this.manager = manager;
	}

	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        if (!manager.taskSelectMode)
        {
            // Toggle the task between paused and running
            final DownloadTask downloadTask=QingBrowser.downloadTasks.get(position);
            if (downloadTask != null)
            {
                if (downloadTask.isPaused())
                {
                    // On a mobile network, resuming goes through the location dialog. Position -1
                    // tells that dialog's start button to resume this task rather than start a
                    // history entry.
                    if (!manager.networkChecker.isMobileNetwork())
                    {
                        downloadTask.resume();
                        new Thread(new StartTaskRunnable(this,downloadTask)).start();
                    }
                    else
                    {
                        manager.showLocationDialog(downloadTask,-1);
                    }
                }
                else
                {
                    downloadTask.pause();
                }
                QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            // The list's children are only its visible rows, so the adapter position is shifted by
            // the first visible position. For example, position 7 with row 5 at the top is child
            // 2.
            CheckBox cb=(CheckBox) manager.taskList.getChildAt(position - manager.taskList.getFirstVisiblePosition()).findViewById(R.id.download_clear_check);
            if (cb.isChecked())
            {
                cb.setChecked(false);
                // The count never drops below zero.
                if (manager.checkedTaskCount == 0)
                {
                    manager.checkedTaskCount = 0;
                }
                else
                {
                    manager.checkedTaskCount = manager.checkedTaskCount - 1;
                }
            }
            else
            {
                cb.setChecked(true);
                manager.checkedTaskCount = manager.checkedTaskCount + 1;
            }
            // The label shows the new count between two fixed pieces of text.
            manager.checkCountText.setText("已选"+manager.checkedTaskCount + "项");
        }
    }
}
