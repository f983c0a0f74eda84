/*
 * Sets result code 9 and closes the WebBG activity.
 */
package com.garralia.ui2;

import android.view.View;

class WebBgCancelListener implements View.OnClickListener {
    final WebBG activity;

    WebBgCancelListener(WebBG owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(9);
        activity.finish();
    }
}
