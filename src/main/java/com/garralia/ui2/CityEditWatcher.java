package com.garralia.ui2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the typed city. selectedCity holds the typed name only while assets/city has an entry
 * for it, and is null otherwise, so the confirm button asks again.
 */
class CityEditWatcher implements TextWatcher {
	final CitySelectDialog owner;

	CityEditWatcher(CitySelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String city = s.toString().trim();
		// An empty name would match the first line of the list, so it counts as no city.
		if (!"".equals(city) && owner.lookupCityCode(city) != null) {
			owner.selectedCity = city;
		} else {
			owner.selectedCity = null;
		}
	}
}
