/*
 * Dismisses the first-use tip popup and commits "first_used" as false to the webbg preferences.
 */
package com.garralia.ui2;

import android.content.Context;
import android.view.View;

class WebBgConfirmListener implements View.OnClickListener {
	final WebBG activity;

	WebBgConfirmListener(WebBG owner) {
		this.activity = owner;
	}

	@Override
	public void onClick(View v) {
		activity.tipPopup.dismiss();
		activity.getSharedPreferences("webbg", Context.MODE_PRIVATE).edit()
		.putBoolean("first_used", false).commit();
	}
}
