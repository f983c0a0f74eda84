/*
 * Expands or collapses the first history section. When dayLists[0] is gone it is shown and
 * dayButtons[0] gets code_close as its right drawable; otherwise the list is hidden and the button
 * gets code_open.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class ToggleFirstSectionClickListener implements View.OnClickListener
{
	final ViewRecord parent;
	ToggleFirstSectionClickListener(ViewRecord parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		if(parent.dayLists[0].getVisibility()==View.GONE)
		{
			parent.dayButtons[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
			parent.dayLists[0].setVisibility(View.VISIBLE);
		}
		else
		{
			parent.dayButtons[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
			parent.dayLists[0].setVisibility(View.GONE);
		}
	}
}
