package com.garralia.ui2;

import android.view.View;

/**
 * Cancel button of the close-tabs dialog: dismisses closeDialog and closes no tab.
 */
class TabCloseCancelListener implements View.OnClickListener
{
  final QingBrowser browser;

  TabCloseCancelListener(QingBrowser browser)
  {
    this.browser = browser;
  }

  public void onClick(View view)
  {
    this.browser.closeDialog.dismiss();
  }
}
