package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the dialog and records currentUrl as ignoredUrl. No page is loaded here.
 */
class DialogResetListener implements View.OnClickListener
{
  final QingBrowser browser;
  final AlertDialog dialog;

  DialogResetListener(QingBrowser browser, AlertDialog dialog)
  {
    this.browser = browser;
    this.dialog = dialog;
  }
  public void onClick(View view) {
    this.dialog.dismiss();
    this.browser.ignoredUrl = this.browser.currentUrl;
  }
}
