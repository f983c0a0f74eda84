package com.garralia.ui2;

import android.view.View;
import android.view.View.OnClickListener;

class SaveImageClickListener implements OnClickListener {
  SaveImageClickListener(ImageLongClickListener listener) {
    this.listener = listener;
  }

  final ImageLongClickListener listener;
	@Override
	public void onClick(View v) {
	  // Starts a PicDownloadTask for the browser and closes the popup. The long press stored the
	  // image URL in pressedImageUrl.
	  new PicDownloadTask(listener.browser).execute();
	  listener.browser.longPressPopup.dismiss();
	}

}
