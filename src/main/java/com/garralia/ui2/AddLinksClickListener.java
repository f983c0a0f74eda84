/*
 * Handles two buttons of the AddLinks screen. One builds and shows a dialog for entering a custom
 * link's name and address. The other closes the screen with a result. The dialog's views are
 * stored in fields of the AddLinks activity rather than in locals. The OK and cancel listeners
 * created here receive this listener, so they can reach the edits and the dialog through it.
 * Styling depends on the activity's nightMode flag and on the saved theme index.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class AddLinksClickListener implements View.OnClickListener {
    final AddLinks links;

    AddLinksClickListener(AddLinks links) {
        this.links = links;
    }

    @Override
    public void onClick(View v) {
        // Only the two ids below are handled; clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.links_add_custom:
                // A new view and dialog are inflated on every click, replacing whatever the
                // previous click left in the activity's fields.
                links.dialogView = links.getLayoutInflater().inflate(
                        R.layout.activity_bookmark_edit, null, false);
                links.dialogBuilder = new AlertDialog.Builder(links);
                links.dialog = links.dialogBuilder.create();
                links.dialog.setView(links.dialogView, 0, 0, 0, 0);

                links.dialogLayout = (RelativeLayout) links.dialogView
                        .findViewById(R.id.pop_edit_relative);
                links.dialogTitle = (TextView) links.dialogView
                        .findViewById(R.id.collect_edit_title);
                links.dialogOkButton = (Button) links.dialogView
                        .findViewById(R.id.collect_edit_ok);
                links.dialogCancelButton = (Button) links.dialogView
                        .findViewById(R.id.collect_edit_cancle);
                links.nameEdit = (EditText) links.dialogView
                        .findViewById(R.id.webtitle_edit);
                links.addressEdit = (EditText) links.dialogView
                        .findViewById(R.id.webadd_edit);

                if (links.nightMode) {
                    links.dialogLayout.setBackgroundResource(R.drawable.toolbar_night);
                } else {
                    // The theme index comes from the "theme" preferences file and defaults to 0.
                    // It picks an entry of ScreenUtils.themeBackgrounds, so a stored value outside
                    // that array's range would throw here.
                    int themeIndex = links.getSharedPreferences("theme", Context.MODE_PRIVATE)
                            .getInt("theme", 0);
                    links.dialogLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[themeIndex]);
                }

                Drawable icon = links.getResources().getDrawable(R.drawable.edit_title_left);
                links.dialogTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                links.dialogTitle.setText(links.resources.getString(R.string.edit_collect_tips));
                links.nameEdit.setHint(links.resources.getString(R.string.edit_collect_title));
                links.nameEdit.setBackgroundResource(R.drawable.medittext);
                links.addressEdit.setHint(links.resources.getString(R.string.edit_collect_url));
                links.addressEdit.setBackgroundResource(R.drawable.medittext);
                links.dialogOkButton.setText(links.resources.getString(R.string.confirm));
                links.dialogCancelButton.setText(links.resources.getString(R.string.cancle));

                if (links.nightMode) {
                    links.dialogOkButton.setBackgroundResource(R.drawable.confirm_btn_style_night);
                } else {
                    links.dialogOkButton.setBackgroundResource(R.drawable.confirm_btn_day_style);
                }
                links.dialogCancelButton.setBackgroundResource(R.drawable.cancle_btn_style);

                // Both button listeners get this listener so that, once the user acts, they can
                // read links.nameEdit, links.addressEdit and links.dialog through its links field.
                links.dialogOkButton.setOnClickListener(new AddLinkClickListener(this));
                links.dialogCancelButton.setOnClickListener(new DismissPopupClickListener(this));

                links.dialog.getWindow().setWindowAnimations(R.style.AnimationBookMarkEdit);
                // The dialog is shown before its window is resized. The 300 dp width is converted
                // to pixels through themeHelper, and the height follows the content.
                links.dialog.show();
                WindowManager.LayoutParams params = links.dialog.getWindow().getAttributes();
                params.width = links.themeHelper.dpToPx(300.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                links.dialog.getWindow().setAttributes(params);
                break;
            case R.id.linksadd_back_tomain:
                // Result code 8 is handed back to the activity that started this screen before it
                // finishes.
                links.setResult(8);
                links.finish();
                break;
        }
    }
}
