/*
 * Downloads the image whose URL is in browser.pressedImageUrl into the configured download folder
 * on a background thread and reports the outcome on the UI thread. doInBackground calls
 * downloadPic, which returns an empty string on success or a localized failure message.
 * onPostExecute hands that string to showResult, which shows a toast for a message or the
 * saved-picture tip otherwise. The saved path travels through browser.savedPicturePath, which is
 * set only after the file is fully written.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.QingBrowser.R;
import com.garralia.local.ImageFileChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Saves the image at browser.pressedImageUrl into the download folder off the UI thread.
 */
class PicDownloadTask extends AsyncTask {
    // QingBrowser对象
    final QingBrowser browser;

    PicDownloadTask(QingBrowser _browser) {
        super();
        // 获取外围引用
        browser = _browser;
    }

    /*
    * 下载图片
    * */
    protected String downloadPic(String[] args) {
        String result;
        try {
            // 获取下载路径
            SharedPreferences settings = browser.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // 下载路径
            browser.downloadPath = settings.getString("download_path", browser.defaultDownloadPath);

            // The folder path comes from the download_path setting, falling back to
            // browser.defaultDownloadPath, and is also written back into browser.downloadPath;
            // missing directories are created.
            File downloadFolder = new File(browser.downloadPath);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            int offset = browser.pressedImageUrl.lastIndexOf(".");

            // A URL ending in photo.jpg that ImageFileChecker accepts keeps .jpg, taken from the
            // last dot; otherwise the file gets .png. The file name is the current time in
            // milliseconds plus that extension.
            String extension = ImageFileChecker.isImageFile(browser.pressedImageUrl) ? browser.pressedImageUrl.substring(offset) : ".png";
            // 构建下载文件名
            File targetPicFile = new File(browser.downloadPath + "/" + new Date().getTime() + extension);
            URL url = new URL(browser.pressedImageUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(20000);
            // Any status other than 200 throws, so the catch block turns it into the
            // save_pic_failed message, as it does for connection and I/O errors.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                // The body is copied in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[1024 * 4];
                int bytesRead = -1;
                FileOutputStream fileOutputStream = new FileOutputStream(targetPicFile);
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.close();
            } else {
                throw new Exception();
            }
            // savedPicturePath carries the saved path across to showResult.
            browser.savedPicturePath = targetPicFile.getAbsolutePath();
            result = "";

        } catch (Exception e) {
            result = browser.resources.getString(R.string.save_pic_failed);
        }
        return result;
    }

    /*
    * 显示下载结果
    * */
    protected void showResult(String result) {
        if (result != "") {
            browser.toaster.showToast(result);
        } else {
            browser.showSavedPictureTip(browser.savedPicturePath);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // downloadPic reads everything from browser; args is an Object[] and is not passed on.
        return downloadPic(new String[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
