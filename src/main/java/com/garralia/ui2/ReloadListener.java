/*
 * Click handler that dismisses browser.exitDialog, then reloads the GestureWebView given to its
 * constructor.
 */
package com.garralia.ui2;

import android.view.View;

import com.garralia.local.GestureWebView;

class ReloadListener implements View.OnClickListener
{
  final QingBrowser browser;
  final GestureWebView webView;

  ReloadListener(QingBrowser browser, GestureWebView webView)
  {
    this.browser = browser;
    this.webView = webView;
  }

  public void onClick(View view)
  {
    this.browser.exitDialog.dismiss();
    this.webView.reload();
  }
}
