/*
 * Makes the auto and manual check boxes act as a pair of choices. Checking one sets autoMode,
 * hides or shows the city edit box and unchecks the other. Unchecking is ignored.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.CompoundButton;

import com.QingBrowser.R;

class ModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CitySelectDialog owner;

	ModeCheckedListener(CitySelectDialog owner) {
		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch (button.getId()) {
		case R.id.homepage_select_city_automode:
			if (checked) {
				owner.autoMode = true;
				owner.cityEdit.setVisibility(View.GONE);
				// Checked is true here, so this always unchecks the other box. That uncheck calls
				// this listener again with false, which does nothing.
				owner.enterCheckBox.setChecked(checked ? false : true);
			}
			break;
		case R.id.homepage_select_city_entermode:
			if (checked) {
				owner.autoMode = false;
				owner.cityEdit.setVisibility(View.VISIBLE);
				owner.autoCheckBox.setChecked(checked ? false : true);
			}
			break;
		}
	}
}
