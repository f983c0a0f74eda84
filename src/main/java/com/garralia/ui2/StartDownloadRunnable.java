/*
 * Restarts a download from a history entry off the UI thread. It builds a new task from the
 * entry's url and folder, removes the entry from the database and the history, adds the task,
 * posts a redraw and then downloads.
 */
package com.garralia.ui2;

import android.os.Message;

import com.garralia.storage.DownloadTask;

import java.io.File;
import java.util.HashMap;

class StartDownloadRunnable implements Runnable
{

    final  DownLoadManager manager;
	final int position;
	
	StartDownloadRunnable(DownLoadManager manager,int position)
	{
	this.manager = manager;
	this.position = position;
	}
	public void run()
	{
		try
		{
			// Move the history entry back into the running task list and start it again
			DownloadTask downloadTask=new DownloadTask(manager.getApplicationContext(),(String) QingBrowser.downloadHistory.get(position).get("url"), new File((String) QingBrowser.downloadHistory.get(position).get("filepath")), 2, manager.userAgent);
			manager.downloadDatabase.open();
			// The url is read from the entry before the entry is removed, because position indexes
			// the entry.
			manager.downloadDatabase.deleteSaveTaskByUrl((String) QingBrowser.downloadHistory.get(position).get("url"));
			manager.downloadDatabase.close();
			QingBrowser.downloadHistory.remove(position);
			QingBrowser.downloadTasks.add(downloadTask);
			Message message = new Message();
			message.what = 101;
			// Message 101 refreshes both lists and counts before download runs on this same
			// thread.
			manager.handler.sendMessage(message);
			downloadTask.download(new TaskProgressListener(manager, downloadTask));
		}
		catch (Exception e)
		{}
	}
}
