/*
 * Ends CustomTheme with result code 4, which is set before finishing so the caller receives it.
 */
package com.garralia.ui2;

import android.view.View;

class CloseThemeListener implements View.OnClickListener {

	final CustomTheme host;
	
	CloseThemeListener(CustomTheme t) {
		this.host = t;
	}
	
	public void onClick(View v) {
		host.setResult(4);
        host.finish();
	}

}
