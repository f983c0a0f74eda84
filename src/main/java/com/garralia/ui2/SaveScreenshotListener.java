/*
 * Click handler that shows a busy indicator over the image and then starts the background task
 * that saves the cropped screenshot.
 */
package com.garralia.ui2;

import android.view.View;

import com.garralia.nativ.BusyIndicator;

class SaveScreenshotListener implements View.OnClickListener {

	final CropActivity activity;

	SaveScreenshotListener(CropActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		activity.screenshotHelper = new BusyIndicator(activity);
		activity.screenshotHelper.show(activity.imageView);
		new SaveScreenshotTask(activity).execute(new String[0]);
	}

}
