/*
 * Expands or collapses the third history section, which is moreScrollView rather than a dayLists
 * entry. dayButtons[2] shows code_close on its right while the section is open and code_open while
 * it is closed.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class ToggleThirdSectionClickListener implements View.OnClickListener
{
	final ViewRecord parent;
	ToggleThirdSectionClickListener(ViewRecord parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		if(parent.moreScrollView.getVisibility()==View.GONE)
		{
			parent.dayButtons[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_close, 0);
			parent.moreScrollView.setVisibility(View.VISIBLE);
		}
		else
		{
			parent.dayButtons[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.code_open, 0);
			parent.moreScrollView.setVisibility(View.GONE);
		}
	}
}
