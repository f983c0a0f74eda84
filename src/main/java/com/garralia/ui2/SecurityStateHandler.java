/*
 * Shows a site's security rating from message 200, whose bundle holds an int under "webstate". The
 * value picks the site icon, and only the danger rating also opens a warning. Other messages are
 * ignored, and every message returns false.
 */
package com.garralia.ui2;

import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

class SecurityStateHandler implements Handler.Callback {
    final QingBrowser browser;

    SecurityStateHandler(QingBrowser browser) {
        this.browser = browser;
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 200:
                // The log call records a missing bundle, and no icon changes in that case.
                if (message.getData() == null) {
                    this.browser.toaster.log(4, "websafe-api", "get state null");
                    break;
                }
                // show the site security icon for the reported state
                switch (message.getData().getInt("webstate")) {
                    case 0:
                        this.browser.siteIconView.setBackgroundResource(R.drawable.web_security_safe);
                        break;
                    case 1:
                    // States 1 and 2 share the warning icon.
                    case 2:
                        this.browser.siteIconView.setBackgroundResource(R.drawable.web_security_warn);
                        break;
                    case 3:
                        this.browser.siteIconView.setBackgroundResource(R.drawable.web_security_danger);
                        // Only state 3 interrupts the user with a warning, besides changing the
                        // icon.
                        this.browser.showSecurityWarning();
                        break;
                    // Values outside 0 to 3 show the unknown icon.
                    default:
                        this.browser.siteIconView.setBackgroundResource(R.drawable.web_security_unknown);
                        break;
                }
        }
        return false;
    }
}
