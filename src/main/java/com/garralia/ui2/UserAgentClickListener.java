package com.garralia.ui2;

import android.content.Context;
import android.view.View;

/**
 * Stores the user agent of the tapped button of the UA popup as "UA" in the "settings"
 * preferences, then closes the popup. The first button stores "", the browser's own agent.
 */
class UserAgentClickListener implements View.OnClickListener {
    final OtherSettings settings;

    /**
     * Parallel to OtherSettings.uaIds and uaLabels; the strings are the ones SettingsClickListener
     * compares with to highlight the current choice.
     */
    private static final String[] userAgents = {
            "",
            "Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25",
            "Mozilla/5.0 (iPad; CPU OS 5_0_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A405 Safari/7534.48.3",
            "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0"};

    UserAgentClickListener(OtherSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < settings.uaIds.length; i++) {
            if (settings.uaIds[i] == v.getId()) {
                // commit() writes synchronously, so the browser reads the new agent on return.
                settings.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("UA", userAgents[i]).commit();
                break;
            }
        }
        settings.popup.dismiss();
    }
}
