package com.garralia.ui2;

import com.garralia.storage.DownloadTask;

class LoadTaskRunnable implements Runnable
{
  final QingBrowser browser;
  final DownloadTask item;
  final int index;

  LoadTaskRunnable(QingBrowser browser, DownloadTask downloadTask, int i)
  {
    this.browser = browser;
    this.item = downloadTask;
    this.index = i;
  }

  /**
   * Attaches a progress listener for the task at index. Any exception is dropped, leaving the task
   * without that listener.
   */
  public void run()
  {
    try
    {
      this.item.setProgressListener(new DownloadProgressListener(this.browser, this.item, this.index));
      return;
    }
    catch (Exception e)
    {
    }
  }
}
