/*
 * Dispatches taps on the viewer's menu list by row position: 0 downloads the current picture, 1
 * shares it, 2 shows the picture list, 3 shows details and 4 opens the download-all dialog. Other
 * positions do nothing.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ViewerItemClickListener implements AdapterView.OnItemClickListener
{
    final OnlinePicViewer viewer;

    ViewerItemClickListener(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch(position)
        {
        case 0:
        	// The URL is read from picInfos at picIndex, so picIndex must name the picture being
        	// shown.
        	new ViewerPicDownloadTask(viewer).execute(new String[] {
                (String)((Map)viewer.picInfos.get(viewer.picIndex)).get("URL")
            });
            break;

        case 1:
        	viewer.sharePic();
            break;

        case 2:
        	viewer.showPicList();
            break;

        case 3:
        	viewer.showDetailsDialog();
            break;

        case 4:
        	viewer.showDownloadAllDialog();
            break;

        default:
            break;
        }
    }
}
