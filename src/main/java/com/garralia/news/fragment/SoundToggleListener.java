/*
 * Keeps the sound switch's on or off background in step with its checked state and stores each new
 * state as sound_on in the news_set preferences.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.widget.CompoundButton;

import com.QingBrowser.R;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	final PersonalFragment owner;

	SoundToggleListener(PersonalFragment fragment) {
		this.owner=fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.soundToggle.setBackgroundResource(R.drawable.news_switch_on);
		}else{
			owner.soundToggle.setBackgroundResource(R.drawable.news_switch_off);
		}
		// Written on every change, whether from a tap or from code after the listener is attached.
		owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE).edit()
		.putBoolean("sound_on",isChecked).commit();
	}
	
}
