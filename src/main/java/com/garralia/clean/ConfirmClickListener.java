/*
 * Runs each clearing action whose box is checked, in index order 0 to 5: cache files, cookies,
 * form data, search history, browsing history and download history. It then dismisses the dialog
 * and shows a completion toast, even when nothing was checked.
 */
package com.garralia.clean;

import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
    final ClearCacheDialog owner;

    ConfirmClickListener(ClearCacheDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if ((Boolean) owner.checked.get(0)) {
            owner.clearCache();
        }
        if ((Boolean) owner.checked.get(1))
            owner.clearCookies();
        if ((Boolean) owner.checked.get(2)) {
            WebViewDatabase.getInstance(owner.context).clearFormData();
        }
        if ((Boolean) owner.checked.get(3))
            owner.clearSearchHistory();
        if ((Boolean) owner.checked.get(4))
            owner.clearBrowsingHistory();
        if ((Boolean) owner.checked.get(5))
            owner.clearDownloadHistory();
        owner.dialog.dismiss();
        Toast.makeText(owner.context, "清除完成", Toast.LENGTH_LONG).show();
    }
}
