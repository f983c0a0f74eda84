/*
 * Click handler that dismisses browser.exitDialog and then stops loading in the GestureWebView
 * passed to its constructor.
 */
package com.garralia.ui2;

import android.view.View;

import com.garralia.local.GestureWebView;

class StopLoadingListener implements View.OnClickListener
{
  final QingBrowser browser;
  final GestureWebView webView;

  StopLoadingListener(QingBrowser browser, GestureWebView webView)
  {
    this.browser = browser;
    this.webView = webView;
  }

  public void onClick(View view)
  {
    this.browser.exitDialog.dismiss();
    this.webView.stopLoading();
  }
}
