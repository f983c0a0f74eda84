package com.garralia.ui2;

import android.content.Intent;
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

    /**
     * Runs on the background thread. Returns the saved file path, a message starting with
     * "Error:", or an empty string.
     */
    protected String saveImage(String... params)
    {
        String res;
        try
        {
            // saveDir is joined to the file name with no separator added, so it must end with one.
            File saveDirForder = new File(wallpaper.saveDir);
            if(wallpaper.custom)
            {
                // Custom wallpapers get a timestamped name so each save is a new file; the web
                // background always overwrites one fixed file.
                res = (new StringBuilder()).append(wallpaper.saveDir).append("WallPaper").append((new Date()).getTime()).append(".png").toString();
            } else
            {
                res = (new StringBuilder()).append(wallpaper.saveDir).append("WebBackground").append(".png").toString();
            }
            File saveFile = new File(res);
            if(!saveDirForder.exists())
                saveDirForder.mkdirs();
            if(!saveFile.exists())
                saveFile.createNewFile();
            FileOutputStream out = new FileOutputStream(saveFile);
            if(out != null)
            {
              // PNG is lossless, so the quality value of 100 has no effect.
              wallpaper.newBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } else
            {
                res = "";
            }
        }
        catch(Exception error)
        {
            res = (new StringBuilder()).append("Error:").append(error.getLocalizedMessage()).toString();
        }
        return res;
    }

    protected void onSaveResult(String result)
    {
      wallpaper.wallpaperTask.dismiss();
        // Failures are recognised by the "Error:" text that saveImage puts in front of the
        // message.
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
            // Hands the saved path back to the caller under the key "path".
            wallpaper.setResult(11, intent);
            wallpaper.finish();
        } else
        {
            wallpaper.toastHelper.showToast(wallpaper.resources.getString(R.string.make_wallpapaer_failed));
            wallpaper.finish();
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj)
    {
        return saveImage((String[]) aobj);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object obj)
    {
        onSaveResult((String)obj);
    }
}
