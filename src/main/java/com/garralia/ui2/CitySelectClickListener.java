/*
 * Handles the confirm and cancel buttons of the city dialog. In auto mode, confirm saves the auto
 * flag to LOCATION_MODE and starts background locating, which delivers the city later. In manual
 * mode, confirm needs a non-null selectedCity, saves it as "city" in weather_info along with the
 * flag, and loads that city's weather at once. Cancel only dismisses the dialog.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.QingBrowser.R;

class CitySelectClickListener implements View.OnClickListener {
	final CitySelectDialog owner;

	CitySelectClickListener(CitySelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_select_city_confirm:
			if (owner.autoMode) {
				SharedPreferences.Editor prefsEditor1 = owner.locationPrefs
						.edit();
				prefsEditor1.putBoolean("auto", owner.autoMode);
				prefsEditor1.commit();
				owner.startLocating();
				// The dialog closes at once while the locating thread keeps running; the weather
				// is loaded later from CityLocateCallback.
				owner.dialog.dismiss();
			} else {
				// A null city shows a toast and leaves the dialog open, so nothing is saved.
				if (owner.selectedCity == null) {
					owner.toaster.showToast(owner.resources
							.getString(R.string.select_city_city_enabled));
				} else {
					SharedPreferences.Editor prefsEditor = owner.context
							.getSharedPreferences("weather_info", Context.MODE_PRIVATE).edit();
					prefsEditor.putString("city", owner.selectedCity);
					prefsEditor.commit();
					prefsEditor = owner.locationPrefs.edit();
					prefsEditor.putBoolean("auto", owner.autoMode);
					prefsEditor.commit();
					owner.activity.loadWeather(owner.selectedCity);
					owner.dialog.dismiss();
				}
			}
			break;
		case R.id.homepage_select_city_cancle:
			owner.dialog.dismiss();
			break;
		}
	}
}
