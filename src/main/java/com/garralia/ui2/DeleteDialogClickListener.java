/*
 * Builds and shows the confirmation dialog for deleting input history. The dialog is stored in the
 * browser's shared exitDialog field. The confirm and cancel listeners created here receive this
 * object and reach that dialog through its browser field, to clear history and to dismiss it.
 * Backgrounds follow the static nightMode flag and themeIndex.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class DeleteDialogClickListener implements View.OnClickListener {
    final QingBrowser browser;

    DeleteDialogClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = browser.getLayoutInflater();
        // A fresh view and dialog are made on each click, so exitDialog points at the most
        // recently built one.
        View dialogView = inflater.inflate(R.layout.pop_show_location, null, false);
        RelativeLayout dialogLayout = (RelativeLayout) dialogView.findViewById(
                R.id.located_title_layout);
        Button okButton = (Button) dialogView.findViewById(R.id.located_yes);
        Button cancelButton = (Button) dialogView.findViewById(R.id.located_no);
        TextView iconView = (TextView) dialogView.findViewById(R.id.located_title_icon);
        TextView messageView = (TextView) dialogView.findViewById(R.id.located_messege);
        TextView titleView = (TextView) dialogView.findViewById(R.id.located_title);

        // nightMode takes precedence over the theme; themeIndex selects the day background only
        // when night mode is off.
        if (QingBrowser.nightMode) {
            dialogLayout.setBackgroundResource(R.drawable.toolbar_night);
        } else {
            dialogLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
        }

        iconView.setBackgroundResource(R.drawable.alert_icon);
        titleView.setText(browser.resources.getString(R.string.del_tips));
        okButton.setText(browser.resources.getString(R.string.confirm));
        cancelButton.setText(browser.resources.getString(R.string.cancle));

        if (QingBrowser.nightMode) {
            okButton.setBackgroundResource(R.drawable.confirm_btn_style_night);
        } else {
            okButton.setBackgroundResource(R.drawable.confirm_btn_day_style);
        }
        cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);

        messageView.setText(browser.resources.getString(R.string.del_message));
        okButton.setOnClickListener(new ConfirmDeleteClickListener(this));
        cancelButton.setOnClickListener(new CancelDeleteClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(browser);
        // Assigning exitDialog replaces any dialog previously held there, including one that the
        // exit or URL listeners also act on through the same field.
        browser.exitDialog = builder.create();
        browser.exitDialog.setView(dialogView, 0, 0, 0, 0);
        // Window attributes are read and changed only after show, fixing the width at 260 dp
        // converted to pixels and centering the dialog.
        browser.exitDialog.show();
        WindowManager.LayoutParams params = browser.exitDialog.getWindow().getAttributes();
        params.width = browser.dpToPx(260.0F);
        params.gravity = Gravity.CENTER;
        browser.exitDialog.getWindow().setAttributes(params);
    }
}
