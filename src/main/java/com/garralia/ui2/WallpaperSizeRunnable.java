/*
 * Passes the wallpaper view's laid-out width and height to its own setViewSize; it must run after
 * layout, because both are 0 before it.
 */
package com.garralia.ui2;

class WallpaperSizeRunnable implements Runnable
{

    final MakeWallpaper wallpaper;

    WallpaperSizeRunnable(MakeWallpaper makeWallpaper)
    {
        this.wallpaper = makeWallpaper;
    }

    public void run()
    {
        this.wallpaper.wallpaperView.setViewSize(this.wallpaper.wallpaperView.getWidth(), this.wallpaper.wallpaperView.getHeight());
    }
}
