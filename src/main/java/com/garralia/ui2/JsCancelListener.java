/*
 * Handles the cancel side of a JavaScript dialog: a button click cancels the JsResult unless
 * dismissOnly is set, and a cancel of the dialog always cancels it.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;

class JsCancelListener implements View.OnClickListener, DialogInterface.OnCancelListener
{
  final QingBrowser browser;
  final boolean dismissOnly;
  final AlertDialog dialog;
  final JsResult result;

  JsCancelListener(QingBrowser browser, boolean dismissOnly, AlertDialog dialog, JsResult result)
  {
    this.browser = browser;
    this.dismissOnly = dismissOnly;
    this.dialog = dialog;
    this.result = result;
  }

  public void onClick(View view)
  {
    // With dismissOnly the JsResult is left unanswered; otherwise cancel() runs before the dialog
    // closes.
    if (this.dismissOnly)
    {
      this.dialog.dismiss();
    }
    else
    {
      this.result.cancel();
      this.dialog.dismiss();
    }
  }

  /**
   * BACK cancels a dialog that can be cancelled (not the alert's); its JsResult is cancelled too.
   */
  public void onCancel(DialogInterface dialogInterface)
  {
    this.result.cancel();
  }
}
