/*
 * Background task that writes CropActivity's cropped bitmap as a PNG into the download folder and
 * reports back on the UI thread. doInBackground returns the file path, or a string starting with
 * "Error:" when an exception occurs. onPostExecute hides the busy indicator and then shows either
 * a failure toast or the result popup with the path.
 */
package com.garralia.ui2;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.QingBrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class SaveScreenshotTask extends AsyncTask<String, Void, String> {

	final CropActivity activity;

	SaveScreenshotTask(CropActivity a) {
		this.activity = a;
	}

	protected String saveScreenshot(String[] params) {
		String filePath;
		Bitmap bitmap = activity.captureCroppedBitmap();
		try {
			FileOutputStream outStream = null;

			File dir = new File(activity.downloadPath);

			// The millisecond timestamp keeps the file names of separate saves distinct.
			filePath = activity.downloadPath + "/ScreenShot_"
				+ new Date().getTime() + ".png";
			File file = new File(filePath);
			if (!dir.exists())
				dir.mkdirs();
			if (!file.exists())
				file.createNewFile();
			outStream = new FileOutputStream(file);
			if (null != outStream) {
				// PNG is lossless, so the quality value of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
			} else {
				filePath = "";
			}
		} catch (Exception e) {
			filePath = "Error:" + e.getLocalizedMessage();
		}
		return filePath;
	}

	protected void showResult(String path) {
		activity.screenshotHelper.dismiss();
		if (path.contains("Error:")) {
			activity.utils
				.showToast(activity.getResources().getString(R.string.crop_pic_failed));
		} else if (!path.equals("")) {
			activity.showResultPopup(path);
		}
	}

	protected String doInBackground(String... arg0) {
		return saveScreenshot(arg0);
	}

	protected void onPostExecute(String result) {
		showResult(result);
	}
}
