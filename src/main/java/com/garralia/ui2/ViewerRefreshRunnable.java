package com.garralia.ui2;

class ViewerRefreshRunnable implements Runnable
{
    final OnlinePicViewer viewer;

    ViewerRefreshRunnable(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void run()
    {
        // Shows the progress helper over the picture switcher.
        viewer.nativeHelper.show(viewer.picSwitcher);
    }
}
