/*
 * Opens the download settings screen from the download manager, which stays below it in the back
 * stack.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

class OpenSetsListener implements View.OnClickListener
{
    final DownLoadManager manager;

    OpenSetsListener(DownLoadManager manager)
	{
	this.manager = manager;
	}

    public void onClick(View view)
    {
           manager.startActivity(new Intent(manager,DownloadSets.class));
    }
}
