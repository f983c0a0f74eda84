package com.garralia.ui2;

import android.view.View;

/**
 * Dismisses the chooser's dialog.
 *
 */
class DismissDialogListener2 implements View.OnClickListener
{
    /**
     * Reaches the chooser through this listener to dismiss its dialog on any click.
     */
    final NewFolderDialogListener listener;

    DismissDialogListener2(NewFolderDialogListener newFolderDialogListener)
    {
      listener = newFolderDialogListener;
    }

    @Override
    public void onClick(View view)
    {
        listener.chooser.dialog.dismiss();
    }
}
