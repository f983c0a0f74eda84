/*
 * Opens the new-folder dialog in the folder chooser. It inflates the shared keyword input layout,
 * styles it for night or day, keeps its text field on the chooser, and wires the confirm and
 * cancel buttons. CreateFolderListener later reads that field and the chooser's current path to
 * make the folder.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class NewFolderDialogListener implements View.OnClickListener
{
    final FileChooser chooser;

    NewFolderDialogListener(FileChooser chooser)
	{
	this.chooser=chooser;
	}

	public void onClick(View view)
            {
                // No folder can be created in the root directory
                if (!chooser.currentPath.equals("/"))
                {
                    // The keyword input layout is reused here; its title, buttons and field are
                    // relabelled below.
                    View editView=chooser.getLayoutInflater().inflate(R.layout.search_key_input, null);
                    TextView titleText=(TextView)editView.findViewById(R.id.search_keyword_text);
                    // The field is stored on the chooser because the confirm listener reads the
                    // typed name from there.
                    chooser.pathEdit = (EditText)editView.findViewById(R.id.keyword_edit);
                    Button confirmButton=(Button)editView.findViewById(R.id.keyword_edit_ok);
                    Button cancelButton=(Button)editView.findViewById(R.id.keyword_edit_cancle);
                    confirmButton.setBackgroundResource(chooser.nightMode ? R.drawable.confirm_btn_style_night: R.drawable.confirm_btn_day_style);
                    cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
                    confirmButton.setText(chooser.getResources().getString(R.string.confirm));
                    cancelButton.setText(chooser.getResources().getString(R.string.cancle));
                    titleText.setText(chooser.getResources().getString(R.string.build));
                    if (chooser.nightMode)
                    {
                        titleText.setBackgroundResource(R.drawable.toolbar_night);
                    }
                    else
                    {
                        SharedPreferences themePrefs=chooser.getSharedPreferences("theme", Context.MODE_PRIVATE);
                        // In day mode the title background comes from the saved theme index, which
                        // is 0 when none has been saved.
                        titleText.setBackgroundResource(ScreenUtils.themeBackgrounds[themePrefs.getInt("theme",0)]);
                    }
                    // The field starts filled with a default name, so confirming at once creates a
                    // folder with that name.
                    chooser.pathEdit.setText(chooser.getResources().getString(R.string.new_file_name));
                    chooser.pathEdit.setHint(chooser.getResources().getString(R.string.input_file_name));
                    // Names are limited to 15 characters.
                    chooser.pathEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    chooser.pathEdit.setBackgroundResource(R.drawable.medittext);
                    confirmButton.setOnClickListener(new CreateFolderListener(this));
                    cancelButton.setOnClickListener(new NewFolderCancelListener(this));
                    // Each tap builds a new builder and dialog, replacing any earlier ones; this
                    // dialog field is the one CreateFolderListener dismisses.
                    chooser.dialogBuilder = new AlertDialog.Builder(chooser);
                    chooser.dialog = chooser.dialogBuilder.create();
                    chooser.dialog.setView(editView, 0, 0, 0, 0);
                    chooser.dialog.show();
                    // Once shown, the window is resized to 300 by 180 dp, converted to pixels.
                    WindowManager.LayoutParams lp=chooser.dialog.getWindow().getAttributes();
                    lp.width = chooser.themeHelper.dpToPx(300f);
                    lp.height = chooser.themeHelper.dpToPx(180f);
                    chooser.dialog.getWindow().setAttributes(lp);
                }
            }
}
