package com.garralia.ui2;

import android.view.View;

/**
 * Click handler that only dismisses the owner's settings.dialog.
 */
class DialogDismissListener implements View.OnClickListener
{
  final SettingsClickListener owner;

  DialogDismissListener(SettingsClickListener settingsClickListener)
  {
    this.owner = settingsClickListener;
  }

  public void onClick(View view)
  {
    this.owner.settings.dialog.dismiss();
  }
}
