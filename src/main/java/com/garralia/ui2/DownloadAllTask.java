/*
 * Saves the viewer's pictures to storage on a background thread and reports the outcome as a
 * toast. doInBackground passes its strings to downloadAll, which prepares the target folder and
 * fetches each of the first pageCount URLs in picInfos with an HTTP GET. Each response body is
 * written to a file named by the current time in milliseconds. onPostExecute then hands the
 * returned message to onDownloadResult on the UI thread. Any failure ends the loop and turns the
 * result into the failure message, so pictures saved before it stay on disk.
 */
package com.garralia.ui2;

import android.os.AsyncTask;

import com.QingBrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

class DownloadAllTask extends AsyncTask
{
    final OnlinePicViewer viewer;
    private String savePath;

    DownloadAllTask(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
    }

    protected String downloadAll(String... params)
    {
        String result = viewer.getString(R.string.picviewer_pic_save_done);
        // params[0] is the folder name: with downloadPath "dir" and the name "trip", savePath
        // becomes "dir/trip"; a blank name keeps downloadPath.
        if(!params[0].trim().equals(""))
            savePath = (new StringBuilder()).append(viewer.downloadPath).append("/").append(params[0]).toString();
        else
            savePath = viewer.downloadPath;
        try {
        	File savePathFile = new File(savePath);
            // mkdirs also creates missing parent folders; if the folder still cannot be made,
            // opening the file below throws and the failure message is returned.
            if(!savePathFile.exists())
                savePathFile.mkdirs();
            // Downloads the first pageCount pictures, so pageCount must not exceed the size of
            // picInfos.
            for(int i = 0; i < viewer.pageCount; i++) {
            	String url = (String)((Map)viewer.picInfos.get(i)).get("URL");
                int index = url.lastIndexOf(".");
                String extension;
                // The extension is taken from the last dot in the URL, e.g. ".../a.jpg" gives
                // ".jpg"; URLs without an image extension get ".png".
                if(com.garralia.local.ImageFileChecker.isImageFile(url))
                    extension = url.substring(index);
                else
                    extension = ".png";
                File picFile = new File((new StringBuilder()).append(savePath).append("/").append((new Date()).getTime()).append(extension).toString());
                HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
                connection.setRequestMethod("GET");
                // 10000 ms bounds the connect step; a timeout there throws and ends the batch with
                // the failure message.
                connection.setConnectTimeout(10000);
                // Any status other than 200 throws, so the catch returns the failure message and
                // the remaining pictures are skipped.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    InputStream pathStream = connection.getInputStream();
                    byte buffer[] = new byte[4096];
                    FileOutputStream fos = new FileOutputStream(picFile);
                    // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                    // stream.
                    for(int read = 0; (read = pathStream.read(buffer)) != -1;)
                        fos.write(buffer, 0, read);

                    fos.close();
                } else
                {
                    throw new Exception();
                }
            }

        } catch(Exception exception) {
            result = viewer.getString(R.string.save_pic_failed);
        }
        return result;
    }

    protected void onDownloadResult(String result)
    {
    	viewer.toaster.showToast(result);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// execute was called with a String array, so the raw Object[] params can be cast back to
		// String[].
		return downloadAll((String[])params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		onDownloadResult((String)result);
	}
}
