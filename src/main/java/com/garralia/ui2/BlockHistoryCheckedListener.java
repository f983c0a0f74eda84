/*
 * Saves the state of ViewRecord's block-history toggle and updates its background to match. A
 * checked button writes "block_history" as true in the "block_history" preferences file and sets
 * toggle_checked. An unchecked button writes false and sets toggle_uncheck.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.QingBrowser.R;

class BlockHistoryCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final ViewRecord parent;
	BlockHistoryCheckedListener(ViewRecord parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			SharedPreferences.Editor editor= parent.getSharedPreferences("block_history",Context.MODE_PRIVATE).edit();
			editor.putBoolean("block_history",true);
			// commit() writes synchronously, so the flag is stored before the background changes.
			editor.commit();
			parent.blockToggle.setBackgroundResource(R.drawable.toggle_checked);
		}
		else
		{
			SharedPreferences.Editor editor= parent.getSharedPreferences("block_history",Context.MODE_PRIVATE).edit();
			editor.putBoolean("block_history",false);
			editor.commit();
			parent.blockToggle.setBackgroundResource(R.drawable.toggle_uncheck);
		}
	}
}
