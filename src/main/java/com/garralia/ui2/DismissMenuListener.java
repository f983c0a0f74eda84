package com.garralia.ui2;

import android.view.View;

/**
 * Dismisses closeDialog with no other action.
 */
class DismissMenuListener implements View.OnClickListener
{
  final QingBrowser browser;

  DismissMenuListener(QingBrowser browser)
  {
    this.browser = browser;
  }

  public void onClick(View view)
  {
    this.browser.closeDialog.dismiss();
  }
}
