/*
 * Progress callback for a download restarted from history; it uses the same speed and message
 * steps as ResumedTaskProgressListener.
 */
package com.garralia.ui2;

import com.garralia.storage.DownloadProgressListener;
import com.garralia.storage.DownloadTask;

class TaskProgressListener implements DownloadProgressListener
{
    final DownLoadManager manager;
    private DownloadTask task;
	private long startTime;
	private long lastTime;
	private int lastProgress;

    public TaskProgressListener(DownLoadManager manager,DownloadTask task)
    {
            this.manager = manager;
            startTime = 0;
            // lastTime starts at 0, so the first speed is divided by the whole current clock value
            // in ms and comes out near zero.
            lastTime = 0;
            lastProgress = 0;
			this.task=task;
    }

    @Override
    public void onProgress(int i)
    {
            startTime = System.currentTimeMillis();
            // Speed derived from the bytes received since the last update
            task.setSpeed((int) ((i - lastProgress) * 1000L / Math.max(1, startTime - lastTime)));
            lastTime = startTime;
            lastProgress = i;
            manager.handler.sendEmptyMessage(102);
            // Only an exact match with the file size posts the finished sweep.
            if (i == task.getFileSize())
            {
                manager.handler.sendEmptyMessage(100);
            }

    }
}
