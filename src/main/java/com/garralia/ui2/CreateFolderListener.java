/*
 * Confirm button of the new-folder dialog: creates the typed folder under the chooser's current
 * path and reloads that directory listing.
 */
package com.garralia.ui2;

import android.view.View;

import java.io.File;

class CreateFolderListener implements View.OnClickListener
{
   final NewFolderDialogListener owner;

    CreateFolderListener(NewFolderDialogListener owner)
	{
	this.owner=owner;
	}

    public void onClick(View view)
                    {
                        // When the current path or the trimmed name is empty, nothing happens and
                        // the dialog stays open.
                        if (!"".equals(owner.chooser.currentPath) && !"".equals(owner.chooser.pathEdit.getText().toString().trim()) && owner.chooser.pathEdit.getText().toString().trim() != null)
                        {
                            owner.chooser.dialog.dismiss();
                            File file=new File(owner.chooser.currentPath + "/" + owner.chooser.pathEdit.getText().toString().trim());
                            // A folder that already has this name is left as it is; the listing is
                            // reloaded either way.
                            if (!file.exists())
                            {
                                file.mkdirs();
                            }
                            owner.chooser.loadDirectory(owner.chooser.currentPath);
                            owner.chooser.adapter.notifyDataSetChanged();
                        }
                    }
}
