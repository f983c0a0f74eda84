/*
 * Back button of the folder chooser: closes the chooser screen without saving any path.
 */
package com.garralia.ui2;

import android.view.View;

class FileChooserBackListener implements View.OnClickListener
{
   final FileChooser chooser;

    FileChooserBackListener(FileChooser chooser)
	{
		this.chooser = chooser;
	}

    public void onClick(View view)
    {
            chooser.finish();
    }
}
