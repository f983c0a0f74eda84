/*
 * Refuses the pending geolocation request for the stored origin with retain false, so the refusal
 * is not kept and a later request asks again, then dismisses browser.closeDialog.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.GeolocationPermissions;

class LocationDenyListener implements OnClickListener {
		

	public LocationDenyListener(BrowserChromeClient browserChromeClient,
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
		
	    callback.invoke(origin, false, false);
	    browserClient.browser.closeDialog.dismiss();
	    
	}

}
