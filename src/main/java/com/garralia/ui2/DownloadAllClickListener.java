/*
 * Routes the three buttons of the download-all dialog by view id, and each one first dismisses the
 * dialog. The path button opens FileChooser, confirm starts a DownloadAllTask with the folder name
 * typed in downloadNameEdit, and cancel does nothing further.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

import com.QingBrowser.R;

class DownloadAllClickListener implements View.OnClickListener
{

    final OnlinePicViewer viewer;

    DownloadAllClickListener(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.picviewer_download_all_path_bt:
        	viewer.downloadDialog.dismiss();
        	viewer.startActivity(new Intent(viewer, FileChooser.class));
            break;

        case R.id.picviewer_donwload_all_handle_confirm:
        	// The trimmed name becomes a subfolder of downloadPath; an empty name saves straight
        	// into downloadPath.
        	viewer.downloadDialog.dismiss();
        	(new DownloadAllTask(viewer)).execute(new String[] {
        	viewer.downloadNameEdit.getText().toString().trim()
            });
            break;

        case R.id.picviewer_donwload_all_handle_cancel:
        	viewer.downloadDialog.dismiss();
            break;

        default:
            break;
        }
    }
}
