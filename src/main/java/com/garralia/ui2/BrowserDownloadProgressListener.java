package com.garralia.ui2;

import com.garralia.storage.DownloadTask;

/**
 * Progress for tasks started from the browser's download popup. Every update posts 102 to the
 * browser's downloadHandler, and reaching the file size also posts 100. The end is checked against the
 * task's own size, which a download of unknown length learns only when it ends.
 */
class BrowserDownloadProgressListener implements com.garralia.storage.DownloadProgressListener
{
    final QingBrowser browser;
    private DownloadTask task;
	private long startTime;
	private long lastTime;
	private int lastProgress;

    public BrowserDownloadProgressListener(QingBrowser browser,DownloadTask task,int index)
    {
            this.browser = browser;
            startTime = 0;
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
            browser.downloadHandler.sendEmptyMessage(102);
            if (i == task.getFileSize())
            {
                browser.downloadHandler.sendEmptyMessage(100);
            }

    }
}
