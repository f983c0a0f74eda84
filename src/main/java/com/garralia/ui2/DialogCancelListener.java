/*
 * Click handler that dismisses the AlertDialog given to its constructor and changes no other
 * browser state.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener
{
  final QingBrowser browser;
  final AlertDialog dialog;

  DialogCancelListener(QingBrowser browser, AlertDialog alertDialog)
  {
    this.browser = browser;
    this.dialog = alertDialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
