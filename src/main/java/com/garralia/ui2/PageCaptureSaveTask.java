/*
 * Saves the captured page bitmap in cropSource as a PNG in the download folder and reports the
 * outcome to cropHandler. Message 101 follows a successful write, and message 202 follows any
 * exception. CropResultHandler handles both messages and dismisses the busy indicator.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class PageCaptureSaveTask implements Runnable {
    final QingBrowser browser;

    PageCaptureSaveTask(QingBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        try {
            // The path is read from the "settings" preferences each time, so a changed download
            // folder applies to the next capture, and it is also stored in browser.downloadPath.
            browser.downloadPath = browser.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("download_path", browser.defaultDownloadPath);
            File pathFile = new File(browser.downloadPath);
            // The name uses the current time in milliseconds, so two captures in the same
            // millisecond would share one file.
            String filePath = browser.downloadPath + "/HTML_" + new Date().getTime() + ".png";
            File fileCache = new File(filePath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            if (!fileCache.exists()) {
                fileCache.createNewFile();
            }
            FileOutputStream fileOs = new FileOutputStream(fileCache);
            if (fileOs != null) {
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    browser.cropSource.compress(Bitmap.CompressFormat.PNG, 100, fileOs);
                    fileOs.flush();
                    fileOs.close();
                } catch (Exception e) {
                    // The stream is closed and the unfinished file dropped before 202 is sent.
                    fileOs.close();
                    fileCache.delete();
                    throw e;
                }
                // After a good write the bitmap is released and both cropSource and picture are
                // cleared, so a new capture must set them again.
                if (!(browser.cropSource == null || browser.cropSource.isRecycled())) {
                    browser.cropSource.recycle();
                    browser.cropSource = null;
                    browser.picture = null;
                }
                // savedPicturePath must be set before message 101 is sent, because CropResultHandler
                // reads it.
                browser.savedPicturePath = filePath;
                browser.cropHandler.sendEmptyMessage(101);
            }
        } catch (Exception e) {
            // Any failure, including a null cropSource, ends here and sends 202.
            browser.cropHandler.sendEmptyMessage(202);
        }
    }
}
