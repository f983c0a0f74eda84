/*
 * Closes the clear-history confirmation dialog without deleting anything, reaching the browser
 * through the listener that built the dialog.
 */
package com.garralia.ui2;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
    final DeleteDialogClickListener owner;

    CancelDeleteClickListener(DeleteDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.browser.exitDialog.dismiss();
    }
}
