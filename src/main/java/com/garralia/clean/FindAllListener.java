/*
 * Handles the keyword dialog's OK button. A blank keyword does nothing; otherwise the dialog
 * closes, every match of the trimmed text is highlighted in the WebView, and the result popup
 * opens.
 */
package com.garralia.clean;

import android.os.Build;
import android.view.View;

class FindAllListener implements View.OnClickListener {
    final FindInPageDialog owner;

    FindAllListener(FindInPageDialog owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        if (!owner.keywordEdit.getText().toString().trim().equals("")
                && owner.keywordEdit.getText().toString().trim() != null) {
            owner.dialog.dismiss();
            // From API 16 the non-blocking findAllAsync is used; older devices fall back to
            // findAll.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                owner.webView.findAllAsync(owner.keywordEdit.getText().toString().trim());
            else
                owner.webView.findAll(owner.keywordEdit.getText().toString().trim());
            owner.showSearchResults();
        }
    }
}
