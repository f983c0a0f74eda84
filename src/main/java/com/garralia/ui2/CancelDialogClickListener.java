/*
 * Dismisses the clear-history confirmation dialog stored on the ViewRecord that is reached through
 * the ClearHistoryDialogClickListener which created this listener.
 */
package com.garralia.ui2;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener
{
	final ClearHistoryDialogClickListener parent;
	CancelDialogClickListener(ClearHistoryDialogClickListener parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		parent.parent.clearDialog.dismiss();
	}
}
