/*
 * Closes the manager's dialog, the same one DismissAndStartListener dismisses before it starts a
 * download.
 */
package com.garralia.ui2;

import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
final DownLoadManager manager;

DismissDialogListener(DownLoadManager manager)
	{
	this.manager = manager;
	}

    public void onClick(View v)
	{
		manager.dialog.dismiss();
	}
}
