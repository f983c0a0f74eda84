/*
 * Long-pressing a task row enters task select mode. It shows the check box on each visible row and
 * shows the select-mode bar in place of the normal clear bar.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.QingBrowser.R;

class EnterSelectModeListener implements AdapterView.OnItemLongClickListener
{
    final DownLoadManager manager;

    EnterSelectModeListener(DownLoadManager manager)
	{
	this.manager = manager;
	}

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A long press while already in select mode changes nothing.
        if (manager.taskSelectMode == false)
        {
            manager.taskSelectMode = true;
            for (int i=0;i < manager.taskList.getChildCount();i++)
            {
                CheckBox cb=(CheckBox) manager.taskList.getChildAt(i).findViewById(R.id.download_clear_check);
                cb.setVisibility(View.VISIBLE);
            }
            manager.taskClearLayout.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, so the clear bar keeps its space in the layout.
            manager.clearLayout.setVisibility(View.INVISIBLE);
        }
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }
}
