/*
 * Handles the result popup's previous button: findNext(false) moves the WebView highlight backward
 * to the earlier match.
 */
package com.garralia.clean;

import android.view.View;

class FindPreviousListener implements View.OnClickListener {
    final FindInPageDialog owner;
    FindPreviousListener(FindInPageDialog owner) {
        super();
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.webView.findNext(false);
    }
}
