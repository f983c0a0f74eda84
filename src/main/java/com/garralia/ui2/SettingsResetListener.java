package com.garralia.ui2;

import android.os.Environment;
import android.view.View;

/**
 * Resets the listed keys in the "settings" preferences to their defaults. Keys not listed keep
 * their stored values.
 */
class SettingsResetListener implements View.OnClickListener
{
  final SettingsClickListener owner;

  SettingsResetListener(SettingsClickListener settingsClickListener)
  {
    this.owner = settingsClickListener;
  }

  public void onClick(View view)
  {
    // Mode 0 is Context.MODE_PRIVATE.
    this.owner.settings.downloadHistory = this.owner.context.getSharedPreferences("settings", 0);
    this.owner.settings.downloadTaskAdapter = this.owner.settings.downloadHistory.edit();
    this.owner.settings.downloadTaskAdapter.putString("download_path", 
      Environment.getExternalStorageDirectory().toString() + "/VieDownload/");
    this.owner.settings.downloadTaskAdapter.putString("UA", "");
    this.owner.settings.downloadTaskAdapter.putBoolean("slidable", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("relayout", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("fullscreen", false);
    this.owner.settings.downloadTaskAdapter.putBoolean("save_input_record", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("visibled_toolbar", false);
    this.owner.settings.downloadTaskAdapter.putBoolean("blockAD", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("located_permit", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("save_formdata", true);
    this.owner.settings.downloadTaskAdapter.putBoolean("save_password", false);
    this.owner.settings.downloadTaskAdapter.putBoolean("voice_input", true);
    this.owner.settings.downloadTaskAdapter.putInt("voice_languague", 0);
    // commit() writes synchronously, so the adapter built next is created only after every value
    // is stored.
    this.owner.settings.downloadTaskAdapter.commit();
    // Rebuilding the adapter makes the list show the reset values.
    this.owner.settings.pageViews.setAdapter(new SettingsExpandableAdapter(this.owner.settings, this.owner.settings));
    this.owner.settings.webSettings.dismiss();
  }
}
