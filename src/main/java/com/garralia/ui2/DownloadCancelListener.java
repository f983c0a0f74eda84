/*
 * Cancel button of the mobile-network download prompt built by DownloadStartListener; it dismisses
 * browser.exitDialog so no download starts.
 */
package com.garralia.ui2;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener
{
  final DownloadStartListener owner;

  DownloadCancelListener(DownloadStartListener downloadStartListener)
  {
    this.owner = downloadStartListener;
  }

  public void onClick(View view)
  {
    this.owner.browser.exitDialog.dismiss();
  }
}
