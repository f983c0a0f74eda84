/*
 * Tapping the task button shows or hides the task list and swaps the button's icon: code_close
 * while the list shows, code_open while it is hidden.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class ToggleListListener implements View.OnClickListener
{
    final DownLoadManager manager;

    ToggleListListener(DownLoadManager manager)
	{
	this.manager = manager;
	}
   public void onClick(View view)
    {
        // Only GONE counts as hidden; any other state, including INVISIBLE, hides the list on this
        // tap.
        if (manager.taskList.getVisibility() == View.GONE)
        {
            manager.taskList.setVisibility(View.VISIBLE);
            manager.taskButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
        }
        else
        {
            manager.taskList.setVisibility(View.GONE);
            manager.taskButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
        }
    }
}
