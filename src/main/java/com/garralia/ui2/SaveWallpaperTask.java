/*
 * Writes MakeWallpaper's newBitmap as a PNG into saveDir on a background thread, then reports back
 * on the UI thread. saveImage returns the saved path, or text starting with "Error:" when an
 * exception occurs. onSaveResult closes the busy indicator, then either shows a failure toast or
 * hands the path back as the "path" extra with result code 11 and finishes.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.QingBrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class SaveWallpaperTask extends AsyncTask
{
    final MakeWallpaper wallpaper;

    SaveWallpaperTask(MakeWallpaper makeWallpaper)
    {
        this.wallpaper = makeWallpaper;
    }

    protected String saveImage(String... params)
    {
        String res;
        try
        {
            File saveFolder = new File(wallpaper.saveDir);
            // saveDir is joined with no separator, so it must end with one. Custom wallpapers get
            // a new name per save, "WallPaper" plus milliseconds plus ".png"; otherwise the single
            // WebBackground.png is overwritten.
            if(wallpaper.custom)
            {
                res = wallpaper.saveDir + "WallPaper" + new Date().getTime() + ".png";
            } else
            {
                res = wallpaper.saveDir + "WebBackground.png";
            }
            File saveFile = new File(res);
            if(!saveFolder.exists())
                saveFolder.mkdirs();
            if(!saveFile.exists())
                saveFile.createNewFile();
            FileOutputStream out = new FileOutputStream(saveFile);
            if(out != null)
            {
              // PNG is lossless, so the quality value of 100 has no effect.
              wallpaper.newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } else
            {
                res = "";
            }
        }
        catch(Exception error)
        {
            res = "Error:" + error.getLocalizedMessage();
        }
        return res;
    }

    protected void onSaveResult(String result)
    {
      wallpaper.wallpaperTask.dismiss();
        // The "Error:" prefix from saveImage marks a failure; an empty result also shows the
        // failure toast and closes the activity.
        if(result.contains("Error:"))
        {
            wallpaper.toastHelper.showToast(wallpaper.getResources().getString(R.string.make_wallpapaer_failed));
        } else
        if(!result.equals(""))
        {
            Bundle bundle = new Bundle();
            bundle.putString("path", result);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The calling activity receives code 11 and this intent as its result, with the saved
            // file's path under "path".
            wallpaper.setResult(11, intent);
            wallpaper.finish();
        } else
        {
            wallpaper.toastHelper.showToast(wallpaper.resources.getString(R.string.make_wallpapaer_failed));
            wallpaper.finish();
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return saveImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onSaveResult((String)result);
    }
}
