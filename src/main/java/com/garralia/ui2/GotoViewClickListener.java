package com.garralia.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * The "view" button of the saved-picture tip: opens the saved image in a picture viewer.
 */
class GotoViewClickListener implements View.OnClickListener {
    final QingBrowser browser;
    final String path;

    GotoViewClickListener(QingBrowser browser, String path) {
        this.browser = browser;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        try {
            browser.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Exception handled silently
        }
    }
}
