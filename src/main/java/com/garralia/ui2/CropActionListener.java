/*
 * Click handler that asks the CropActivity's capture view to run its crop.
 */
package com.garralia.ui2;

import android.view.View;

class CropActionListener implements View.OnClickListener {

	final CropActivity activity;

	CropActionListener(CropActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		activity.captureView.crop();
	}

}
