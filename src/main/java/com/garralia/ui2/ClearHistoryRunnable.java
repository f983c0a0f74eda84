package com.garralia.ui2;

class ClearHistoryRunnable implements Runnable
{
	final ConfirmClearBrowsingHistoryListener parent;
	ClearHistoryRunnable(ConfirmClearBrowsingHistoryListener parent)
	{
		this.parent=parent;
	}
	
	/**
	 * Runs off the UI thread: it opens recordHelper, clears the history and closes it, in that order.
	 */
	@Override
	public void run()
	{
		parent.parent.parent.recordHelper.open();
		parent.parent.parent.recordHelper.clearHistory();
		parent.parent.parent.recordHelper.close();
	}
}
