package com.garralia.ui2;

import android.view.View;

/**
 * Cancel button of the new-folder dialog: dismisses the chooser's dialog and creates nothing.
 */
class NewFolderCancelListener implements View.OnClickListener
{
    /**
     * Reaches the chooser through this listener to dismiss its dialog on any click.
     */
    final NewFolderDialogListener listener;

    NewFolderCancelListener(NewFolderDialogListener newFolderDialogListener)
    {
      listener = newFolderDialogListener;
    }

    @Override
    public void onClick(View view)
    {
        listener.chooser.dialog.dismiss();
    }
}
