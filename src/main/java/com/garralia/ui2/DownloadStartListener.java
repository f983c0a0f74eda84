/*
 * Receives download requests from the web view and picks one of three paths from the active
 * network. On Wi-Fi it calls startDownload right away. On another connected network it builds a
 * confirmation dialog, stores it in browser.exitDialog and lets DownloadConfirmListener or
 * DownloadCancelListener close it. With no network it shows a toast and nothing is queued.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class DownloadStartListener implements DownloadListener {
    final QingBrowser browser;

    DownloadStartListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Only the url is used; userAgent, contentDisposition, mimetype and contentLength are not read
     * here.
     */
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // getActiveNetworkInfo() returns null when no network is connected, which leads to the
        // toast below.
        NetworkInfo netInfo = ((ConnectivityManager) this.browser.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // on Wi-Fi download directly, otherwise ask first
        if (netInfo == null || netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            // Reaching this point with a non-null netInfo means a network other than Wi-Fi, such
            // as mobile data.
            if (netInfo != null) {
                final View confirmView = this.browser.getLayoutInflater().inflate(R.layout.pop_show_location, null, false);
                RelativeLayout titleLayout = (RelativeLayout) confirmView.findViewById(R.id.located_title_layout);
                Button confirmButton = (Button) confirmView.findViewById(R.id.located_yes);
                Button cancelButton = (Button) confirmView.findViewById(R.id.located_no);
                TextView alertIcon = (TextView) confirmView.findViewById(R.id.located_title_icon);
                TextView messageText = (TextView) confirmView.findViewById(R.id.located_messege);
                TextView pageTitle = (TextView) confirmView.findViewById(R.id.located_title);
                // The title bar follows night mode, else the current theme's background chosen by
                // themeIndex.
                titleLayout.setBackgroundResource(QingBrowser.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
                alertIcon.setBackgroundResource(R.drawable.alert_icon);
                pageTitle.setText(this.browser.resources.getString(R.string.download_tips));
                confirmButton.setText(this.browser.resources.getString(R.string.confirm));
                cancelButton.setText(this.browser.resources.getString(R.string.cancle));
                confirmButton.setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night : R.drawable.confirm_btn_day_style);
                cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
                messageText.setText(this.browser.resources.getString(R.string.download_message));
                // Both button listeners dismiss browser.exitDialog, so the dialog must be stored
                // there before either button can be pressed.
                confirmButton.setOnClickListener(new DownloadConfirmListener(this, url));
                cancelButton.setOnClickListener(new DownloadCancelListener(this));
                AlertDialog.Builder builder = new AlertDialog.Builder(this.browser);
                // This replaces any dialog held in exitDialog, which ReloadListener and
                // StopLoadingListener also dismiss.
                this.browser.exitDialog = builder.create();
                this.browser.exitDialog.setView(confirmView, 0, 0, 0, 0);
                this.browser.exitDialog.show();
                // Width and gravity are applied after show().
                WindowManager.LayoutParams lp = this.browser.exitDialog.getWindow().getAttributes();
                // dpToPx turns the 260 dp width into pixels for this screen.
                lp.width = this.browser.dpToPx(260.0f);
                lp.gravity = Gravity.CENTER;
                this.browser.exitDialog.getWindow().setAttributes(lp);
                return;
            }
            // Only the null netInfo case gets here.
            this.browser.toaster.showToast(this.browser.resources.getString(R.string.network_unreachable));
            return;
        }
        this.browser.startDownload(url);
    }
}
