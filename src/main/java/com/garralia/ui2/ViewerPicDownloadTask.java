/*
 * Downloads one picture in the background into the viewer's download folder and reports the
 * outcome as a toast. doInBackground passes the URL array to downloadPicture, which returns either
 * the saved message or the failure message, and onPostExecute shows it. Only the first URL given
 * to execute is used.
 */
package com.garralia.ui2;

import android.os.AsyncTask;

import com.QingBrowser.R;
import com.garralia.local.ImageFileChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

class ViewerPicDownloadTask extends AsyncTask {
    final OnlinePicViewer viewer;

    ViewerPicDownloadTask(OnlinePicViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Any exception along the way, from building the URL to writing the file, yields the failure
     * message. A response code other than 200 does the same by throwing.
     */
    protected String downloadPicture(String... urls) {
        String msg = viewer.getString(R.string.picviewer_pic_save_done);
        try {
            File file;
            // Missing folders, parents included, are created before the file is opened.
            File captureFolder = new File(viewer.downloadPath);
            if (!captureFolder.exists()) {
                captureFolder.mkdirs();
            }
            // The URL's own extension is kept only when ImageFileChecker recognises one; otherwise
            // the file is saved as ".png".
            int dotIndex = urls[0].lastIndexOf(".");
            // Example: a URL ending in pic.jpg that ImageFileChecker accepts keeps ".jpg", taken
            // from the last dot; a rejected URL is saved with ".png".
            String extension = ".png";
            if (ImageFileChecker.isImageFile(urls[0])) {
                extension = urls[0].substring(dotIndex);
            }
            // The file name is the current time in milliseconds plus the extension.
            file = new File(viewer.downloadPath + "/" + new Date().getTime() + extension);
            URL url = new URL(urls[0]);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(10000);


            // The body is copied 4096 bytes at a time until read returns -1 at the end of the
            // stream.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                int len = 0;
                byte[] buffer = new byte[4096];
                FileOutputStream os = new FileOutputStream(file);
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.close();
            } else {
                throw new Exception("Connected failed");
            }
        } catch (Exception e) {
            msg = viewer.getString(R.string.save_pic_failed);
        }
        return msg;
    }

    protected void showToast(String msg) {
        viewer.toaster.showToast(msg);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The varargs given to execute arrive here as params and are cast to String[].
        return downloadPicture((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread with the message that doInBackground returned.
        showToast((String) o);

    }
}
