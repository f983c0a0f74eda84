package com.garralia.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.QingBrowser.R;

/**
 * 点击事件监听器，处理设置默认APP的选项
 */
class DefaultAppClickListener implements View.OnClickListener {
    final SettingsClickListener owner;

    DefaultAppClickListener(SettingsClickListener settingsClickListener) {
        this.owner = settingsClickListener;
    }

    /**
     * Acts on settings.defaultAppState: 0 clears the default app and shows a confirmation, 1 opens
     * the default-app settings, and 2 views about:blank. Any other value does nothing.
     */
    public void onClick(View v) {
        switch (this.owner.settings.defaultAppState) {
            case 0:
                this.owner.settings.clearDefaultApps();
                this.owner.settings.toaster.showToast(this.owner.settings.res.getString(R.string.other_set_defaultapp_cancle_success));
                break;
            case 1:
                this.owner.settings.openAppSettings();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("about:blank"));
                this.owner.settings.startActivity(intent);
                break;
        }
        // This runs for every defaultAppState value, including values no case matches.
        this.owner.settings.alertDialog.dismiss();
    }
}
