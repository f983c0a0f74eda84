/*
 * Edits the address field from the shortcut keys beneath it. Five keys insert URL fragments at the
 * cursor, and two keys step the cursor left or right, wrapping around at the ends.
 */
package com.garralia.ui2;

import android.text.Selection;
import android.view.View;

import com.QingBrowser.R;

class UrlEditClickListener implements View.OnClickListener {

    final QingBrowser browser;

    UrlEditClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each insert key puts its own urlParts_buttons label, trimmed, at the selection start.
            // Ids and array indices 0 to 4 must stay paired.
            case R.id.www:
                this.browser.addressEdit.getText().insert(this.browser.addressEdit.getSelectionStart(), this.browser.urlParts_buttons[0].getText().toString().trim());
                break;
            case R.id.com:
                this.browser.addressEdit.getText().insert(this.browser.addressEdit.getSelectionStart(), this.browser.urlParts_buttons[1].getText().toString().trim());
                break;
            case R.id.cn:
                this.browser.addressEdit.getText().insert(this.browser.addressEdit.getSelectionStart(), this.browser.urlParts_buttons[2].getText().toString().trim());
                break;
            case R.id.divider:
                this.browser.addressEdit.getText().insert(this.browser.addressEdit.getSelectionStart(), this.browser.urlParts_buttons[3].getText().toString().trim());
                break;
            case R.id.edit_point:
                this.browser.addressEdit.getText().insert(this.browser.addressEdit.getSelectionStart(), this.browser.urlParts_buttons[4].getText().toString().trim());
                break;
            case R.id.edit_last:
                // Left moves the cursor back one character. At position 0, or when the text is
                // blank after trimming, it jumps to the end instead: for "abc" with the cursor at
                // 0 it lands at 3.
                if (this.browser.addressEdit.getSelectionStart() != 0 && !this.browser.addressEdit.getText().toString().trim().equals("")) {
                    Selection.setSelection(this.browser.addressEdit.getText(), this.browser.addressEdit.getSelectionStart() - 1);
                } else {
                    Selection.setSelection(this.browser.addressEdit.getText(), this.browser.addressEdit.length());
                }
                break;
            case R.id.edit_next:
                // Right mirrors left: it moves forward one character unless the cursor is already
                // at the end or the trimmed text is blank, in which case it wraps to position 0.
                // For "abc" with the cursor at 3, it lands at 0.
                if (this.browser.addressEdit.getSelectionStart() != this.browser.addressEdit.length() && !this.browser.addressEdit.getText().toString().trim().equals("")) {
                    Selection.setSelection(this.browser.addressEdit.getText(), this.browser.addressEdit.getSelectionStart() + 1);
                    break;
                } else {
                    Selection.setSelection(this.browser.addressEdit.getText(), 0);
                    break;
                }
        }
    }
}
