/*
 * Saves the voice-input switch under the "voice_input" preference. Each change also repaints
 * settings.voiceToggle to match.
 */
package com.garralia.ui2;

import android.content.Context;
import android.widget.CompoundButton;

import com.QingBrowser.R;

class VoiceInputToggleListener implements CompoundButton.OnCheckedChangeListener {
    final OtherSettings settings;

    VoiceInputToggleListener(OtherSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        settings.voiceToggle.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
        settings.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("voice_input", b).commit();
    }
}
