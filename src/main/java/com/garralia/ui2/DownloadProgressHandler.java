/*
 * Drives the download queue from handler messages. Message 100 moves every finished task from the
 * static downloadTasks list into the database and downloadHistory, then starts the first queued
 * task whose downloaded size is still 0. Message 102 only refreshes the task list adapter. Any
 * other message is ignored. The handler reads and changes shared static lists, so it relies on
 * running on the thread that owns those adapters.
 */
package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

import java.util.HashMap;

class DownloadProgressHandler implements Handler.Callback
{
  final QingBrowser browser;

  DownloadProgressHandler(QingBrowser browser)
  {
    this.browser = browser;
  }

  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return false;
    case 100:
      // move finished tasks into the history
      for (int i = 0; i < QingBrowser.downloadTasks.size(); i++)
      {
        // A task counts as finished when downloaded size equals file size; for example 5000 of
        // 5000 bytes moves, 4000 of 5000 stays.
        if (QingBrowser.downloadTasks.get(i).getDownloadedSize() != QingBrowser.downloadTasks.get(i).getFileSize())
          continue;
        // The history map holds the same five values as the database row, with the sizes turned
        // into strings.
        HashMap map = new HashMap();
        map.put("filename", QingBrowser.downloadTasks.get(i).getFileName());
        map.put("url", QingBrowser.downloadTasks.get(i).getUrl());
        map.put("filepath", QingBrowser.downloadTasks.get(i).getFilePath());
        map.put("filesize", "" + QingBrowser.downloadTasks.get(i).getFileSize());
        map.put("progress", "" + QingBrowser.downloadTasks.get(i).getDownloadedSize());
        // The database is opened and closed around each single insert.
        this.browser.collectDatabase.open();
        this.browser.collectDatabase.insertSaveTask(QingBrowser.downloadTasks.get(i).getFileName(), QingBrowser.downloadTasks.get(i).getFilePath(), QingBrowser.downloadTasks.get(i).getUrl(), "" + QingBrowser.downloadTasks.get(i).getFileSize(), "" + QingBrowser.downloadTasks.get(i).getDownloadedSize());
        this.browser.collectDatabase.close();
        this.browser.toaster.showToast(QingBrowser.downloadTasks.get(i).getFileName() + this.browser.resources.getString(R.string.download_success));
        QingBrowser.downloadHistory.add(map);
        // Removing at i shifts later tasks down by one, so the i-- that follows makes the loop
        // look at the same index again.
        QingBrowser.downloadTasks.remove(i);
        i--;
        QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
        QingBrowser.downloadHistoryAdapter.notifyDataSetChanged();
      }
      // start the first task that has not begun yet
      int j = QingBrowser.downloadTasks.size();
      // Only one task starts per message; if two tasks are at 0 bytes, the second waits for a
      // later message 100.
      for (int k = 0; ; k++)
      {
        if (k >= j)
          return false;
        // Tasks that already have bytes are taken as running or paused and are skipped.
        if ((QingBrowser.downloadTasks.get(k) == null) || (QingBrowser.downloadTasks.get(k).getDownloadedSize() != 0))
          continue;
        this.browser.startDownloadThread(QingBrowser.downloadTasks.get(k), QingBrowser.downloadTasks.get(k).getFileSize());
        return false;
      }
    // No statement leads from case 100 into this label, because the loop above only leaves by
    // returning.
    case 102:
    }
    // Reached only by message 102, to redraw progress.
    QingBrowser.downloadTaskAdapter.notifyDataSetChanged();
    return false;
  }
}
