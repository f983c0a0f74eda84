package com.garralia.ui2;

import java.util.TimerTask;

// Hands a page that is still loading after the timeout over to the browser's handler.
class PageLoadTimeoutTask extends TimerTask {
  PageLoadTimeoutTask(BrowserWebViewClient browserWebViewClient) {
    client = browserWebViewClient;
  }
  final BrowserWebViewClient client;

  @Override
  public void run() {
    // Runs on the Timer thread, where the WebView must not be used: the view goes to
    // timedOutWebView, message 1 is sent (the handler leaves a page at 100 alone), and the timer is stopped.
    client.browser.timedOutWebView = client.webView;
    client.browser.pageHandler.sendEmptyMessage(1);
    client.browser.pageTimer.cancel();
    client.browser.pageTimer.purge();
  }

}
