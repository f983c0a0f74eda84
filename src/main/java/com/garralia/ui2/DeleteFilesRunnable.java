package com.garralia.ui2;

import android.os.Message;

import java.io.File;

/**
 * Deletes the files of all history entries and tasks away from the UI thread, then posts 103 so
 * the lists are cleared.
 */
class DeleteFilesRunnable implements Runnable
{

final ClearWithFilesListener owner;

DeleteFilesRunnable(ClearWithFilesListener owner)
{
this.owner = owner;
}

public void run()
{
for (int i=0,j=QingBrowser.downloadHistory.size();i < j;i++)
{
// The file path is the folder and the name joined with a slash.
File file=new File(QingBrowser.downloadHistory.get(i).get("filepath") + "/" + QingBrowser.downloadHistory.get(i).get("filename"));
if (file.exists())
{
    file.delete();
}
}
for (int i=0,j=QingBrowser.downloadTasks.size();i < j;i++)
{
    // A running task is paused first, as ClearAllTasksListener does, so it stops writing.
    if (!QingBrowser.downloadTasks.get(i).isPaused())
    {
        QingBrowser.downloadTasks.get(i).pause();
    }
    File file=new File(QingBrowser.downloadTasks.get(i).getFilePath() + "/" + QingBrowser.downloadTasks.get(i).getFileName());
    if (file.exists())
    {
        file.delete();
    }
}
// Lists and database are cleared on the UI thread
Message msg=new Message();
msg.what = 103;
owner.owner.manager.handler.sendMessage(msg);
}
}
