/*
 * Empties the address field and hides the clear button when that button is tapped.
 */
package com.garralia.ui2;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final QingBrowser browser;

    ClearSearchClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.addressEdit.setText("");
        browser.clearInputButton.setVisibility(View.GONE);
    }
}
