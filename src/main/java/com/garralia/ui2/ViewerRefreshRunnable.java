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
        // Shows the progress helper over the picture switcher, unless the pages are already in
        // place.
        if (viewer.picSwitcher.getAdapter() == null)
            viewer.nativeHelper.show(viewer.picSwitcher);
    }
}
