/*
 * Runnable that hides the picture viewer's toolbar and title bar, removing both from the layout
 * with View.GONE.
 */
package com.garralia.ui2;

import android.view.View;

class HideControlsRunnable implements Runnable
{
    final OnlinePicViewer viewer;

    HideControlsRunnable(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void run()
    {
        viewer.toolbar.setVisibility(View.GONE);
        viewer.titleBar.setVisibility(View.GONE);
    }
}
