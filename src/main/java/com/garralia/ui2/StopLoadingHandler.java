package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class StopLoadingHandler implements Handler.Callback
{
  final QingBrowser browser;

  StopLoadingHandler(QingBrowser browser)
  {
    this.browser = browser;
  }

  /**
   * On what 1, stops timedOutWebView if it is still below 100 and drops the reference, so a
   * repeated message does nothing.
   * Other messages are ignored.
   */
  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      if (this.browser.timedOutWebView != null && this.browser.timedOutWebView.getProgress() < 100)
      {
        this.browser.loadingBar.setVisibility(View.GONE);
        this.browser.timedOutWebView.stopLoading();
        this.browser.timedOutWebView = null;
      }
      break;
    default:
      break;
    }
    return false;
  }
}
