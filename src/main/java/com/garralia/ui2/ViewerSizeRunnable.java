/*
 * Copies the picture switcher's laid-out width and height into the viewer's static size fields,
 * then sets up the toolbar. It must run after layout, because both sizes are 0 before it.
 */
package com.garralia.ui2;

class ViewerSizeRunnable implements Runnable
{
    final OnlinePicViewer viewer;

    ViewerSizeRunnable(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void run()
    {
        OnlinePicViewer.switcherWidth = viewer.picSwitcher.getWidth();
        OnlinePicViewer.switcherHeight = viewer.picSwitcher.getHeight();
        viewer.initToolbar();
    }
}
