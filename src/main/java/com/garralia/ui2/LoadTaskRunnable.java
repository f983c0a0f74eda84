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
   * Downloads the task on this thread, reporting progress to the browser. Any exception is
   * dropped, which ends the download.
   */
  public void run()
  {
    try
    {
      this.item.download(new BrowserDownloadProgressListener(this.browser, this.item, this.index));
      return;
    }
    catch (Exception e)
    {
    }
  }
}
