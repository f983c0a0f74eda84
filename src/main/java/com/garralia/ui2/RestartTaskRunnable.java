/*
 * Runs the download of a task resumed from the location dialog off the UI thread, reporting
 * progress to the handler.
 */
package com.garralia.ui2;

class RestartTaskRunnable implements Runnable
{

    final  DismissAndStartListener owner;

    RestartTaskRunnable(DismissAndStartListener owner)
	{
		this.owner = owner;
	}
    public void run()
	{
		try
		{
			owner.task.download(new ResumedTaskProgressListener(owner.manager, owner.task));
		}
		catch (Exception e)
		{}
	}
}
