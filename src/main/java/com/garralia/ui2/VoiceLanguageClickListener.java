/*
 * Saves the tapped row's position as the "voice_languague" index, then calls notifyDataSetChanged
 * so LanguageListAdapter redraws and moves the check mark to that row.
 */
package com.garralia.ui2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class VoiceLanguageClickListener implements AdapterView.OnItemClickListener {
    final OtherSettings settings;

    VoiceLanguageClickListener(OtherSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        settings.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("voice_languague", i).commit();
        settings.languageAdapter.notifyDataSetChanged();

    }
}
