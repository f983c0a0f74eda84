/*
 * Handles the result popup's dismiss button by removing the WebView's match highlighting and then
 * closing the popup.
 */
package com.garralia.clean;

import android.view.View;

class ClearMatchesListener implements View.OnClickListener {
    final FindInPageDialog owner;
    ClearMatchesListener(FindInPageDialog owner) {
        super();
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.webView.clearMatches();
        owner.resultPopup.dismiss();
    }
}
