/*
 * Leaves the thumbnail grid for the full-size view. It hides picList, shows the switcher with its
 * title bar and toolbar, and opens the tapped thumbnail's page. This relies on thumbnail positions
 * matching page positions.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener
{
    final OnlinePicViewer viewer;

    ThumbnailClickListener(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	viewer.picList.setVisibility(View.GONE);
    	viewer.picSwitcher.setVisibility(View.VISIBLE);
    	viewer.titleBar.setVisibility(View.VISIBLE);
    	viewer.toolbar.setVisibility(View.VISIBLE);
    	viewer.picSwitcher.setCurrentItem(position, false);   
    }
}
