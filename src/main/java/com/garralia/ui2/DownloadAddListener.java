/*
 * Confirm handler of the download popup: it dismisses downloadPopup, queues the task in the static
 * downloadTasks list and, unless addOnly is set, starts the download at once.
 */
package com.garralia.ui2;

import android.view.View;

import com.garralia.storage.DownloadTask;

class DownloadAddListener implements View.OnClickListener
{
  final QingBrowser browser;
  final boolean addOnly;
  final DownloadTask item;

  DownloadAddListener(QingBrowser browser, boolean addOnly, DownloadTask downloadTask)
  {
    this.browser = browser;
    this.addOnly = addOnly;
    this.item = downloadTask;
  }

  public void onClick(View view)
  {
    this.browser.downloadPopup.dismiss();
    // Both branches queue the task; addOnly only decides whether a thread starts now, sized by the
    // task's file size.
    if (this.addOnly)
    {
      QingBrowser.downloadTasks.add(this.item);
    }
    else
    {
      QingBrowser.downloadTasks.add(this.item);
      this.browser.startDownloadThread(this.item, this.item.getFileSize());
    }
  }
}
