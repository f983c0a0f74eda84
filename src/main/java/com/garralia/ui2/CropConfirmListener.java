/*
 * Click handler for CropActivity that closes the activity when the capture view is idle, and
 * otherwise resets the view.
 */
package com.garralia.ui2;

import android.view.View;

class CropConfirmListener implements View.OnClickListener {

	final CropActivity activity;
	
	CropConfirmListener(CropActivity a) {
		this.activity = a;
	}
	
	public void onClick(View v) {
    	if (activity.captureView.isIdle()) {
    		activity.finish();
    	} else {
    		activity.captureView.reset();
    	}
    }

}
