/*
 * Handles the result popup's next button: findNext(true) moves the WebView highlight forward to
 * the following match.
 */
package com.garralia.clean;

import android.view.View;

class FindNextListener implements View.OnClickListener {
    final FindInPageDialog owner;
    FindNextListener(FindInPageDialog owner) {
        super();
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.webView.findNext(true);
    }
}
