package com.garralia.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Open button of the crop result popup: closes the popup and views the saved picture.
 */
class OpenFileClickListener implements View.OnClickListener {

	final CropActivity activity;
	final String path;
	
	OpenFileClickListener(CropActivity a, String path) {
		this.activity = a;
		this.path = path;
	}
	
	public void onClick(View v) {
		activity.resultPopup.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		activity.startActivity(intent);
	}

}
