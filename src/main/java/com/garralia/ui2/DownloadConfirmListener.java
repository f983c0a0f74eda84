/*
 * Confirm button of DownloadStartListener's mobile-network prompt; it dismisses
 * browser.exitDialog, then passes the captured url to startDownload, the call Wi-Fi downloads make
 * directly.
 */
package com.garralia.ui2;

import android.view.View;

class DownloadConfirmListener implements View.OnClickListener
{
  final DownloadStartListener owner;
  final String url;

  DownloadConfirmListener(DownloadStartListener downloadStartListener, String url)
  {
    this.owner = downloadStartListener;
    this.url = url;
  }

  public void onClick(View view)
  {
    this.owner.browser.exitDialog.dismiss();
    this.owner.browser.startDownload(this.url);
  }
}
