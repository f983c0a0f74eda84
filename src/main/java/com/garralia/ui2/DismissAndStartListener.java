package com.garralia.ui2;

import android.view.View;

import com.garralia.storage.DownloadTask;

/**
 * Confirm button of the location dialog. Position is a history index, or negative when an existing
 * task is resumed.
 */
class DismissAndStartListener implements View.OnClickListener
{
final  DownLoadManager manager;
	final int position;
	final  DownloadTask task;
	DismissAndStartListener(DownLoadManager manager,int position,DownloadTask task)
	{
	this.manager = manager;
	this.position = position;
	this.task=task;
	}
    public void onClick(View v)
    {
		manager.dialog.dismiss();
		// A negative position means an existing task is resumed instead of a history entry
		if (position < 0)
		{
			task.resume();
			// The task is marked resumed first, then its download runs on a new thread.
			new Thread(new RestartTaskRunnable(this)).start();
		}
		else
		{
			manager.startDownloadTask(position);
		}

	}
}
