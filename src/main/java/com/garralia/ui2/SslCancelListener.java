/*
 * On the SSL dialog's cancel button, stops the WebView's load, pauses the view and closes the
 * dialog it was built with.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class SslCancelListener implements OnClickListener {
		public SslCancelListener(BrowserWebViewClient browserWebViewClient,
				AlertDialog myAlertDialog) {
			client = browserWebViewClient;
			dialog = myAlertDialog;
		}

		final BrowserWebViewClient client;
		private final AlertDialog dialog;

		@Override
		public void onClick(View v) {
			client.webView.stopLoading();
	        client.webView.onPause();
	        dialog.dismiss();
		}

	}
