/*
 * Saves the folder the chooser is showing as the download path in the settings preferences,
 * confirms with a toast and closes the chooser.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.QingBrowser.R;

class SavePathListener implements View.OnClickListener
{
    final FileChooser chooser;

    SavePathListener(FileChooser chooser)
	{
	this.chooser=chooser;
	}

    public void onClick(View view)
    {
        chooser.downloadPath = chooser.currentPath;
        SharedPreferences.Editor editor=chooser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putString("download_path", chooser.downloadPath);
        // commit() writes synchronously, so the path is stored before the chooser finishes.
        editor.commit();
        chooser.fileHelper.showToast(chooser.getResources().getString(R.string.set_successed));
        chooser.finish();
    }
}
