/*
 * Clears tasks and history together with their files. It hides both lists and deletes the files on
 * a background thread, which then asks the handler to empty the lists.
 */
package com.garralia.ui2;

import android.view.View;

class ClearWithFilesListener implements View.OnClickListener
{
final ShowClearDialogListener owner;

ClearWithFilesListener(ShowClearDialogListener owner)
{
this.owner = owner;
}

public void onClick(View v)
{
owner.manager.confirmDialog.dismiss();
owner.manager.taskList.setVisibility(View.GONE);
owner.manager.historyList.setVisibility(View.GONE);
new Thread(new DeleteFilesRunnable(this)).start();
}
}
