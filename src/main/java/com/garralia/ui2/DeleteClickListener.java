/*
 * Handles the Delete button in the long-press popup. It passes the file at the pressed row's path
 * to the chooser's deleteRecursive, reloads the current directory, refreshes the list and closes
 * the popup.
 */
package com.garralia.ui2;

import android.view.View;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {
    final FileItemLongClickListener longClickListener;

    DeleteClickListener(FileItemLongClickListener fileItemLongClickListener)
    {
      longClickListener = fileItemLongClickListener;
    }

    public void onClick(View view)
    {
    	File selectFile = new File((String)longClickListener.adapter.chooser.dirPaths.get(longClickListener.position));
    	longClickListener.adapter.chooser.deleteRecursive(selectFile);
        // The directory is reloaded before notifyDataSetChanged so the adapter counts and reads
        // the new dirNames and dirPaths.
        longClickListener.adapter.chooser.loadDirectory(longClickListener.adapter.chooser.currentPath);
        longClickListener.adapter.notifyDataSetChanged();
        longClickListener.adapter.chooser.popup.dismiss();
    }
}
