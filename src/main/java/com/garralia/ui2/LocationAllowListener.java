/*
 * Grants the pending geolocation request for the stored origin, with retain true so the WebView
 * keeps the grant, then dismisses browser.closeDialog, the dialog BrowserChromeClient opened for
 * it.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.GeolocationPermissions;

class LocationAllowListener implements OnClickListener {
	public LocationAllowListener(BrowserChromeClient browserChromeClient,
			GeolocationPermissions.Callback callback, String origin2) {
    browserClient = browserChromeClient;
    this.callback = callback;
    origin = origin2;
  }

	final BrowserChromeClient browserClient;
  private final GeolocationPermissions.Callback callback;
  private final String origin;
  
  @Override
  public void onClick(View v) {
    callback.invoke(origin, true, true);
    browserClient.browser.closeDialog.dismiss();
  }

}
