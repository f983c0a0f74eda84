/*
 * Click listener that closes the picture viewer by calling its finish method.
 */
package com.garralia.ui2;

import android.view.View;

class ViewerFinishListener implements View.OnClickListener
{
    final OnlinePicViewer viewer;

    ViewerFinishListener(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void onClick(View view)
    {
        viewer.finish();
    }
}
