/*
 * Handles the keyword dialog's cancel button by closing the dialog without starting a search.
 */
package com.garralia.clean;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final FindInPageDialog owner;

    DismissListener(FindInPageDialog owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
