/*
 * Progress callback for a resumed task. On each report it updates the task's speed and posts a
 * task-list redraw. When the count reaches the file size, it also posts the finished-task sweep.
 */
package com.garralia.ui2;

import com.garralia.storage.DownloadProgressListener;
import com.garralia.storage.DownloadTask;

class ResumedTaskProgressListener implements DownloadProgressListener
{
    final DownLoadManager manager;
    private DownloadTask task;
	private long startTime;
	private long lastTime;
	private int lastProgress;

    public ResumedTaskProgressListener(DownLoadManager manager,DownloadTask task)
    {
            this.manager = manager;
            startTime = 0;
            // Starting lastTime at the current time makes the first interval count from when the
            // listener was created.
            lastTime = System.currentTimeMillis();
            lastProgress = 0;
			this.task=task;
    }

            @Override
            public void onProgress(int i)
            {
               startTime = System.currentTimeMillis();
                // Speed derived from the bytes received since the last update
                task.setSpeed((int) ((i - lastProgress) * 1000L / Math.max(1L, startTime - lastTime)));
                lastTime = startTime;
                lastProgress = i;
                manager.handler.sendEmptyMessage(102);
                // Message 100 makes the handler move every finished task into the history.
                if (i == task.getFileSize())
                {
                    manager.handler.sendEmptyMessage(100);
                }

            }


}
