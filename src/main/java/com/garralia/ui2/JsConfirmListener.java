/*
 * Handles the confirm button of a JavaScript dialog: it confirms the JsResult, then dismisses the
 * dialog, unless dismissOnly is set, in which case it only dismisses.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;

class JsConfirmListener implements View.OnClickListener
{
  final QingBrowser browser;
  final boolean dismissOnly;
  final AlertDialog dialog;
  final JsResult result;

  JsConfirmListener(QingBrowser browser, boolean dismissOnly, AlertDialog dialog, JsResult result)
  {
    this.browser = browser;
    this.dismissOnly = dismissOnly;
    this.dialog = dialog;
    this.result = result;
  }

  public void onClick(View view)
  {
    if (this.dismissOnly)
    {
      this.dialog.dismiss();
    }
    else
    {
      // The result is confirmed before dismiss, matching the order JsCancelListener uses for
      // cancel().
      this.result.confirm();
      this.dialog.dismiss();
    }
  }
}
