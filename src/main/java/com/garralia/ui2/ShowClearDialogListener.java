/*
 * Opens the clear dialog at the bottom of the download screen with three buttons: clear tasks and
 * history, clear them together with their files, and cancel. The dialog is stored on the manager
 * so that each button's listener can dismiss it.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.QingBrowser.R;

class ShowClearDialogListener implements View.OnClickListener
{
    final DownLoadManager manager;

    ShowClearDialogListener(DownLoadManager manager)
	{
	this.manager = manager;
	}

    public void onClick(View v)
    {
        View view= manager.getLayoutInflater().inflate(R.layout.download_task_del_window, null);
        view.setBackgroundColor(manager.isNight ? Color.parseColor("#363636"): Color.WHITE);
        // A new three-button array is built each time the dialog opens: 0 clears, 1 clears with
        // files, 2 cancels.
        manager.tabButtons = new Button[3];
        manager.tabButtons[0] = (Button) view.findViewById(R.id.download_clear_task_all);
        manager.tabButtons[1] = (Button) view.findViewById(R.id.download_clear_task_file);
        manager.tabButtons[2] = (Button) view.findViewById(R.id.download_clear_task_cancle);
        manager.tabButtons[0].setText(manager.getResources().getString(R.string.download_clear_task));
		manager.tabButtons[1].setText(manager.getResources().getString(R.string.download_clear_taskandfile));
		manager.tabButtons[2].setText(manager.getResources().getString(R.string.cancle));
        for (int i = 0; i < manager.tabButtons.length; i++)
        {
            if (manager.isNight)
            {
                manager.tabButtons[i].setTextColor(manager.getResources().getColor(R.color.night_text_color));
            }
            else
            {
                manager.tabButtons[i].setTextColor(Color.BLACK);
            }
        }
        // Each listener gets this object and reaches the manager and its dialog through it.
        manager.tabButtons[0].setOnClickListener(new ClearAllTasksListener(this));
        manager.tabButtons[1].setOnClickListener(new ClearWithFilesListener(this));
        manager.tabButtons[2].setOnClickListener(new CancelDialogListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(manager);
        manager.confirmDialog = builder.create();
        manager.confirmDialog.setView(view, 0, 0, 0, 0);
        manager.confirmDialog.show();
        // Show the dialog at the bottom, aligned with the clicked view
        WindowManager.LayoutParams wl=manager.confirmDialog.getWindow().getAttributes();
        // After show(), the window is set to 180 dp wide with bottom gravity and a y of 30. Its x
        // is taken from the tapped view's position.
        wl.width = manager.displayHelper.dpToPx(180f);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.x = (int) v.getX();
        wl.gravity = Gravity.BOTTOM;
        wl.y = 30;
        manager.confirmDialog.getWindow().setAttributes(wl);
        // Both section buttons switch to the code_open icon.
        manager.taskButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
        manager.historyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
	}


}
