/*
 * Clears the input history through the browser's history adapter, then closes the confirmation
 * dialog that DeleteDialogClickListener stored in exitDialog.
 */
package com.garralia.ui2;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteDialogClickListener owner;

    ConfirmDeleteClickListener(DeleteDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.browser.inputHistoryAdapter.clearHistory();
        owner.browser.exitDialog.dismiss();
    }
}
