/*
 * Builds the full-size pages of the picture viewer. In the background, each URL in urlList goes
 * through viewer.loadPicture, the page count is the size of viewer.bitmaps afterwards, and
 * picIndex is moved to name the pressed picture among the pages kept. On the UI thread, showPages
 * dismisses the progress helper and wraps each bitmap in a RegulableImageview sized to the
 * switcher. It then installs the pager adapter and page listener and jumps to picIndex.
 */
package com.garralia.ui2;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garralia.ui.HomePagerAdapter;
import com.garralia.nativ.RegulableImageview;

/**
 * Loads the pages.
 *
 */
class LoadPagesTask extends AsyncTask
{
    final OnlinePicViewer viewer;

    LoadPagesTask(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    @Override
    protected void onPreExecute()
    {
    }

    protected Integer countValidPages(String... params)
    {
        int validPages = viewer.urlList.size();
        // urlIndex keeps the starting picIndex because picIndex changes inside the loop: with five
        // URLs, picIndex 3 and URL 1 left out, picIndex ends at 2.
        int urlIndex = viewer.picIndex;
        for(int i = 0; i < viewer.urlList.size(); i++)
            if(!viewer.loadPicture((String)viewer.urlList.get(i)))
            {
                validPages--;
                // picIndex counts URLs, the pages leave out small pictures: each one left out
                // before the pressed picture moves it a page down, and the pressed picture left
                // out itself takes the fallback in showPages.
                if(i < urlIndex)
                    viewer.picIndex--;
                else if(i == urlIndex)
                    viewer.picIndex = viewer.urlList.size();
            }

        // showPages makes exactly this many pages, one per bitmap.
        return viewer.bitmaps.size();
    }

    protected void showPages(Integer result)
    {
    	viewer.nativeHelper.dismiss();
    	// DownloadAllTask uses pageCount as the number of pictures to save.
    	viewer.pageCount = result;
        for(int j = 0; j < result; j++)
        {
            RegulableImageview regulableimageview = new RegulableImageview(viewer);
            regulableimageview.setLayoutParams(viewer.fullLayoutParams);
            viewer.cachedPics.add(regulableimageview);
            regulableimageview.setImageBitmap((Bitmap)viewer.bitmaps.get(j));
            // switcherWidth and switcherHeight are the static fields that ViewerSizeRunnable fills
            // from the switcher's laid-out size.
            regulableimageview.setViewSize(OnlinePicViewer.switcherWidth, OnlinePicViewer.switcherHeight);
            regulableimageview.setOnTouchListener(new PicTouchListener(viewer));
        }

        // A picIndex at or above pageCount falls back to the first page.
        if(viewer.picIndex >= viewer.pageCount)
        	viewer.picIndex = 0;
        // The counter is 1-based: picIndex 2 with 4 pages reads "3/4".
        viewer.picNumsText.setText((new StringBuilder()).append(viewer.picIndex + 1).append("/").append(viewer.pageCount).toString());
        viewer.pagerAdapter = new HomePagerAdapter(viewer.cachedPics);
        viewer.picSwitcher.setAdapter(viewer.pagerAdapter);
        viewer.pageChangeListener = new PicPageChangeListener(viewer);
        viewer.picSwitcher.setOnPageChangeListener(viewer.pageChangeListener);
        // Passing false jumps to the page without a scroll animation.
        viewer.picSwitcher.setCurrentItem(viewer.picIndex, false);
        viewer.toolbar.setEnabled(true);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return countValidPages();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		showPages((Integer)result);
	}
}
