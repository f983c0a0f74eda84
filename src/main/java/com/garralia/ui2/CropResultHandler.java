package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

class CropResultHandler implements Handler.Callback
{
  final QingBrowser browser;

  CropResultHandler(QingBrowser browser)
  {
    this.browser = browser;
  }

  /**
   * busyIndicator is released for every message, before the switch. 202 reports failure, and 101
   * shows the path saved in savedPicturePath.
   */
  public boolean handleMessage(Message msg)
  {
    browser.busyIndicator.dismiss();
    switch (msg.what)
    {
    case 202:
      browser.toaster.showToast(browser.resources.getString(R.string.crop_failed));
      break;
    case 101:
      browser.showSavedPictureTip(browser.savedPicturePath);
      break;
    default:
      break;
    }
    return false;
  }
}
