/*
 * Resets the browser settings to fixed defaults when the reset dialog is confirmed. It rewrites a
 * fixed set of keys in the "settings" preferences, commits them and rebuilds the settings list so
 * the screen shows the new values. Then it closes the dialog. Keys not written here keep their
 * stored values.
 */
package com.garralia.ui2;

import android.content.Context;
import android.os.Environment;
import android.view.View;

class SettingsResetListener implements View.OnClickListener
{
  final SettingsClickListener owner;

  SettingsResetListener(SettingsClickListener settingsClickListener)
  {
    this.owner = settingsClickListener;
  }

  public void onClick(View view)
  {
    // The preferences and editor are fetched again and kept in the settings object's fields, which
    // other code there may use afterwards.
    this.owner.settings.prefs = this.owner.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    this.owner.settings.prefsEditor = this.owner.settings.prefs.edit();
    // The default download folder is VieDownload under external storage, with a trailing slash.
    this.owner.settings.prefsEditor.putString("download_path", 
      Environment.getExternalStorageDirectory().toString() + "/VieDownload/");
    this.owner.settings.prefsEditor.putString("UA", "");
    this.owner.settings.prefsEditor.putBoolean("slidable", true);
    this.owner.settings.prefsEditor.putBoolean("relayout", true);
    this.owner.settings.prefsEditor.putBoolean("fullscreen", false);
    this.owner.settings.prefsEditor.putBoolean("save_input_record", true);
    this.owner.settings.prefsEditor.putBoolean("visibled_toolbar", false);
    this.owner.settings.prefsEditor.putBoolean("blockAD", true);
    this.owner.settings.prefsEditor.putBoolean("located_permit", true);
    this.owner.settings.prefsEditor.putBoolean("save_formdata", true);
    this.owner.settings.prefsEditor.putBoolean("save_password", false);
    this.owner.settings.prefsEditor.putBoolean("voice_input", true);
    this.owner.settings.prefsEditor.putInt("voice_languague", 0);
    // commit() writes synchronously, so the new values are stored before the adapter below reads
    // them.
    this.owner.settings.prefsEditor.commit();
    // A new adapter is set rather than refreshing the old one, so every row reads the reset
    // values.
    this.owner.settings.settingsList.setAdapter(new SettingsExpandableAdapter(this.owner.settings, this.owner.settings));
    this.owner.settings.dialog.dismiss();
  }
}
