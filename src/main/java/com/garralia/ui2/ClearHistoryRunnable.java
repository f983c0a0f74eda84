package com.garralia.ui2;

class ClearHistoryRunnable implements Runnable
{
	final ConfirmClearClickListener2 parent;
	ClearHistoryRunnable(ConfirmClearClickListener2 parent)
	{
		this.parent=parent;
	}
	
	/**
	 * Runs off the UI thread: it opens recordHelper, refreshes it and closes it, in that order.
	 */
	@Override
	public void run()
	{
		parent.parent.parent.recordHelper.open();
		parent.parent.parent.recordHelper.refresh();
		parent.parent.parent.recordHelper.close();
	}
}
