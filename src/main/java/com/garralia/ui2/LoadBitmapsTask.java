/*
 * Builds the thumbnail list of the picture viewer. onPreExecute empties loadedPics. The background
 * step scales each picture in bitmaps to a listColumnWidth square, and onPostExecute sets a new
 * PreviewAdapter on picList.
 */
package com.garralia.ui2;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.QingBrowser.R;

class LoadBitmapsTask extends AsyncTask
{
    final OnlinePicViewer viewer;

    LoadBitmapsTask(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    protected Integer createBitmaps(String... params)
    {
        int i = viewer.bitmaps.size();
        for(int j = 0; j < i; j++)
            try
            {
              viewer.loadedPics.add(viewer.scaleBitmap((android.graphics.Bitmap)viewer.bitmaps.get(j), viewer.listColumnWidth, viewer.listColumnWidth));
            }
            catch(Exception exception)
            {
            	// A picture that fails to scale shows the failed-picture drawable instead, so
            	// thumbnails stay aligned with bitmaps by index.
            	viewer.loadedPics.add(BitmapFactory.decodeResource(viewer.res, R.drawable.picviewer_failed));
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                // Running out of memory stops the loop; the thumbnails made so far are still kept
                // and shown.
                return null;
            }

        // The result is always null; onBitmapsCreated does not read it.
        return null;
    }

    protected void onBitmapsCreated(Integer integer)
    {
    	viewer.picListAdapter = new PreviewAdapter(viewer);
    	viewer.picList.setAdapter(viewer.picListAdapter);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return createBitmaps();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		onBitmapsCreated((Integer)result);
	}
    
	@Override
    protected void onPreExecute()
    {
    	viewer.loadedPics.clear();
    }
}
