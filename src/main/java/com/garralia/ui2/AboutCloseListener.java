/*
 * Keeps the activity it was built with and finishes it on any click.
 */
package com.garralia.ui2;

import android.view.View;

/**
 * Closes the AboutLicense activity.
 */
class AboutCloseListener implements View.OnClickListener
{
  final AboutLicense license;

  AboutCloseListener(AboutLicense license)
  {
    this.license = license;
  }

  public void onClick(View view)
  {
    this.license.finish();
  }
}
