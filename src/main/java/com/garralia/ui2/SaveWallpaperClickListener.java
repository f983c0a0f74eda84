/*
 * On the save button, captures the wallpaper view as a bitmap, shows a busy indicator over it and
 * starts a SaveWallpaperTask that writes the bitmap.
 */
package com.garralia.ui2;

import android.view.View;

import com.garralia.nativ.BusyIndicator;

class SaveWallpaperClickListener implements View.OnClickListener
{

    final MakeWallpaper wallpaper;

    SaveWallpaperClickListener(MakeWallpaper makeWallpaper)
    {
        this.wallpaper = makeWallpaper;
    }

    public void onClick(View view)
    {
        // The old cache is dropped first, so getDrawingCache renders the view as it looks now.
        wallpaper.wallpaperView.destroyDrawingCache();
        try
        {
          wallpaper.newBitmap = wallpaper.wallpaperView.getDrawingCache();
        }
        catch(OutOfMemoryError e)
        {
        	// If the capture runs out of memory, the activity closes and nothing is saved.
        	wallpaper.finish();
        	return;
        }
        
        wallpaper.wallpaperTask = new BusyIndicator(wallpaper);
        wallpaper.wallpaperTask.show(wallpaper.wallpaperView);
        (new SaveWallpaperTask(wallpaper)).execute(new String[] {
            ""
        });
    }
}
