/*
 * Runs on the handler's thread and turns numeric codes, posted by download threads and progress
 * listeners, into list and button updates. 102 redraws the task list. 101 redraws both lists and
 * the button counts. 100 moves finished tasks into the history and the database. 103 empties
 * everything after the file-deleting thread is done.
 */
package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

import java.util.HashMap;

class DownloadMessageCallback implements Handler.Callback
{
    final DownLoadManager manager;

    DownloadMessageCallback(DownLoadManager manager)
	{
	this.manager = manager;
	}

	public boolean handleMessage(Message message)
				{
					switch (message.what)
					{
						case 102:
							QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
							break;
						case 101:
							QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
							QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
							manager.taskButton.setText(manager.getResources().getString(R.string.download_task) + " " + QingBrowser.downloadTasks.size());
							manager.historyButton.setText(manager.getResources().getString(R.string.download_history) + " " + QingBrowser.downloadHistory.size());
							break;
						case 100:
							// Move every finished task into the download history
							for (int i=0;i < QingBrowser.downloadTasks.size();i++)
							{
								// A task counts as finished when its downloaded size equals its
								// file size.
								if (QingBrowser.downloadTasks.get(i).getDownloadedSize() == QingBrowser.downloadTasks.get(i).getFileSize())
								{
									manager.toaster.showToast(QingBrowser.downloadTasks.get(i).getFileName() + manager.getResources().getString(R.string.download_success));
									HashMap<String,Object> map=new HashMap<String,Object>();
									map.put("filename", QingBrowser.downloadTasks.get(i).getFileName());
									map.put("url", QingBrowser.downloadTasks.get(i).getUrl());
									map.put("filepath", QingBrowser.downloadTasks.get(i).getFilePath());
									map.put("filesize", "" + QingBrowser.downloadTasks.get(i).getFileSize());
									map.put("progress", "" + QingBrowser.downloadTasks.get(i).getDownloadedSize());
									manager.downloadDatabase.open();
									// Sizes are stored as strings, both in the database row and in
									// the history map; for example 1048576 becomes "1048576".
									manager.downloadDatabase.insertSaveTask(QingBrowser.downloadTasks.get(i).getFileName(), QingBrowser.downloadTasks.get(i).getFilePath(), QingBrowser.downloadTasks.get(i).getUrl(), "" + QingBrowser.downloadTasks.get(i).getFileSize(), "" + QingBrowser.downloadTasks.get(i).getDownloadedSize());
									manager.downloadDatabase.close();
									QingBrowser.downloadHistory.add(map);
									QingBrowser.downloadTasks.remove(i);
									// Stepping back after the removal keeps the next task from
									// being skipped. With tasks [A done, B], A is removed at i=0,
									// i drops to -1, and the loop checks index 0 again, which is
									// now B.
									i--;
									QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
									QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
									manager.taskButton.setText(manager.getResources().getString(R.string.download_task) + " " + QingBrowser.downloadTasks.size());
									manager.historyButton.setText(manager.getResources().getString(R.string.download_history) + " " + QingBrowser.downloadHistory.size());
								}
							}
							break;
						// Posted by the file-deleting runnable after its deletions; this also
						// shows a done toast.
						case 103:
							QingBrowser.downloadTasks.clear();
							QingBrowser.downloadHistory.clear();
							QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
							QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
							manager.downloadDatabase.open();
							manager.downloadDatabase.clearSaveTasks();
							manager.downloadDatabase.close();
							manager.toaster.showToast(manager.getResources().getString(R.string.download_clear_done));
							manager.taskButton.setText(manager.getResources().getString(R.string.download_task) + " " + QingBrowser.downloadTasks.size());
							manager.historyButton.setText(manager.getResources().getString(R.string.download_history) + " " + QingBrowser.downloadHistory.size());
							break;
					}
					// Returning false lets the Handler also run its own handleMessage.
					return false;
				}
}
