/*
 * Closes the clear confirmation dialog without changing any list; it is the dialog's cancel
 * button.
 */
package com.garralia.ui2;

import android.view.View;

class CancelDialogListener implements View.OnClickListener
{
final ShowClearDialogListener owner;

CancelDialogListener(ShowClearDialogListener owner)
{
this.owner = owner;
}

public void onClick(View v)
{
owner.manager.confirmDialog.dismiss();
}
}
