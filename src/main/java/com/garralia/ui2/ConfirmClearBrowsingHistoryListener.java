/*
 * On confirm, hides the history container and shows the empty view at once, clears stored history
 * on a new thread through ClearHistoryRunnable, and then dismisses the dialog without waiting for
 * that thread.
 */
package com.garralia.ui2;

import android.view.View;

class ConfirmClearBrowsingHistoryListener implements View.OnClickListener
{
	final ClearHistoryDialogClickListener parent;
	ConfirmClearBrowsingHistoryListener(ClearHistoryDialogClickListener parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		parent.parent.recordContainer.setVisibility(View.GONE);
		parent.parent.emptyView.setVisibility(View.VISIBLE);
		new Thread(new ClearHistoryRunnable(this)).start();
		parent.parent.clearDialog.dismiss();
	}
}
