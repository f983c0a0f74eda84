/*
 * Cancels the clear-cache dialog held by the owning ClearCacheDialog when its cancel button is
 * clicked.
 */
package com.garralia.clean;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ClearCacheDialog owner;

    CancelClickListener(ClearCacheDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.dialog.cancel();
    }
}
