/*
 * One listener serves all download settings buttons, chosen by view id. Back closes the screen.
 * Plus and minus change the permitted task count and save it under PERMIT_TASK in the TASK
 * preferences. The path button opens the folder chooser.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.QingBrowser.R;

class SetsClickListener implements View.OnClickListener
{
    final DownloadSets sets;

    SetsClickListener(DownloadSets sets)
	{
	this.sets = sets;
	}

	public void onClick(View view)
		{
			SharedPreferences sp;
			SharedPreferences.Editor editor;
			switch (view.getId())
			{
				case R.id.download_set_backtomain:
					sets.finish();
					break;
				case R.id.download_set_maxtask_add:
					// At most 5 parallel tasks
					if (sets.permitTask < 5)
					{
						sets.permitTask = sets.permitTask + 1;
						sets.maxTaskCountText.setText("" + sets.permitTask);
						// The preference is written only when the value actually changed.
						sp = sets.getSharedPreferences("TASK", Context.MODE_PRIVATE);
						editor = sp.edit();
						editor.putInt("PERMIT_TASK", sets.permitTask);
						editor.commit();
					}
					break;
				case R.id.download_set_maxtask_cut:
					// The count stays between 1 and 5; for example, minus at 1 and plus at 5 do
					// nothing.
					if (sets.permitTask > 1)
					{
						sets.permitTask = sets.permitTask - 1;
						sets.maxTaskCountText.setText("" + sets.permitTask);
						sp = sets.getSharedPreferences("TASK", Context.MODE_PRIVATE);
						editor = sp.edit();
						editor.putInt("PERMIT_TASK", sets.permitTask);
						editor.commit();
					}
					break;
				case R.id.download_set_path_sets:
					sets.startActivity(new Intent(sets, FileChooser.class));
					break;
			}
		}
}
