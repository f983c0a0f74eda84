/*
 * Runnable that dismisses CropActivity's result popup when it runs.
 */
package com.garralia.ui2;

class DismissDialogRunnable implements Runnable {

	final CropActivity activity;
	
	DismissDialogRunnable(CropActivity a) {
		this.activity = a;
	}
	
	public void run() {
		activity.resultPopup.dismiss();
	}

}
