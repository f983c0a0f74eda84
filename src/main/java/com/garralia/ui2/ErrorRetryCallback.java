package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

// Reloads the failed URL when asked to retry.
class ErrorRetryCallback implements Handler.Callback {
	ErrorRetryCallback(BrowserWebViewClient browserWebViewClient) {
		client = browserWebViewClient;
	}
	final BrowserWebViewClient client;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
	      // Code -2 reloads the URL saved as failedUrl in onReceivedError; other codes are ignored.
	      // Returning false lets the Handler's own handleMessage run as well.
	      case -2:
	    	  client.webView.loadUrl(client.browser.failedUrl);
	        break;
	    }
	    return false;
	}

}
