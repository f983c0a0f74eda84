package com.garralia.ui2;

class HideControlsRunnable implements Runnable
{
    final OnlinePicViewer viewer;

    HideControlsRunnable(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void run()
    {
        // GONE rather than INVISIBLE, so the bars give up their layout space.
        viewer.toolbar.setVisibility(8);
        viewer.titleBar.setVisibility(8);
    }
}
