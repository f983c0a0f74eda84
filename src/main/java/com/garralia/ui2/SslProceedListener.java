/*
 * On the SSL dialog's confirm button, tells the SslErrorHandler to proceed so the WebView goes on
 * loading despite the certificate error, then closes the dialog it was built with.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;

class SslProceedListener implements OnClickListener {
	public SslProceedListener(BrowserWebViewClient browserWebViewClient,
			SslErrorHandler handler, AlertDialog myAlertDialog) {
		client = browserWebViewClient;
		this.handler = handler;
		dialog = myAlertDialog;
	}

	final BrowserWebViewClient client;
	private final SslErrorHandler handler;
	private final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		handler.proceed();
		dialog.dismiss();
	}

}
