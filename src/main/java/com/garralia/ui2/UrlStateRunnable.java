package com.garralia.ui2;

import android.os.Bundle;
import android.os.Message;

import com.garralia.webscan.WebSafetyDetector;

/**
 * Runs the safety check off the UI thread. The state is posted to securityHandler as message 200
 * under the int key "webstate".
 */
class UrlStateRunnable implements Runnable {
	public UrlStateRunnable(BrowserWebViewClient browserWebViewClient) {
	  client = browserWebViewClient;
	}
	final BrowserWebViewClient client;

	  @Override
	  public void run() {
		  Message m = Message.obtain();
		  m.what = 200;
		  Bundle b = new Bundle();
		  // currentUrl is read when the thread runs, which may be later than when it was started.
		  b.putInt("webstate", WebSafetyDetector.checkWebState(client.browser.currentUrl));
		  m.setData(b);
		  client.browser.securityHandler.sendMessage(m);
	  }
	}
