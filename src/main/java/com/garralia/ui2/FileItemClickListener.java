/*
 * Click listener for one directory row: loads the folder at that row's path into the chooser, then
 * refreshes the adapter so the list shows its contents.
 */
package com.garralia.ui2;

import android.view.View;

/**
 * Opens directories.
 *
 */
class FileItemClickListener implements View.OnClickListener
{
    final FileListAdapter adapter;
    final int position;

    FileItemClickListener(FileListAdapter fileListAdapter, int i)
    {
      adapter = fileListAdapter;
      position = i;
    }

    public void onClick(View view)
    {
        adapter.chooser.loadDirectory((String)adapter.chooser.dirPaths.get(position));
        adapter.notifyDataSetChanged();
    }
}
