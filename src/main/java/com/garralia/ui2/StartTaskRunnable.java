package com.garralia.ui2;

import com.garralia.storage.DownloadTask;

/**
 * Downloads a task resumed from the task list on its own thread, reporting through
 * ResumedTaskProgressListener.
 */
class StartTaskRunnable implements Runnable
{

    final DownloadTaskClickListener owner;
	final DownloadTask task;
	StartTaskRunnable(DownloadTaskClickListener owner,DownloadTask task)
	{
	this.owner = owner;
	this.task=task;
	}
public void run()
    {
        try
        {
            task.download(new ResumedTaskProgressListener(owner.manager,task));
        }
        catch (Exception e)
        {}
    }
}
