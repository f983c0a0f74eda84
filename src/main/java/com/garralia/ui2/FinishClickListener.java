/*
 * Click listener that closes the wallpaper activity it was built with by calling its finish
 * method.
 */
package com.garralia.ui2;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{

    final MakeWallpaper wallpaper;

    FinishClickListener(MakeWallpaper makeWallpaper)
    {
        wallpaper = makeWallpaper;
    }

    public void onClick(View view)
    {
        wallpaper.finish();
    }
}
