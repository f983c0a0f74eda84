/*
 * Deletes the long-pressed history row: removes stored history for its his_content value through
 * recordHelper, drops the row from the adapter's list, refreshes the list and closes the popup.
 */
package com.garralia.ui2;

import android.view.View;

import java.util.HashMap;

class DeleteHistoryItemClickListener implements View.OnClickListener
{
	final HistoryItemLongClickListener parent;
	DeleteHistoryItemClickListener(HistoryItemLongClickListener parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
	    // recordHelper is opened before the delete and closed right after it.
	    parent.parent.owner.recordHelper.open();
	    parent.parent.owner.recordHelper.deleteHistoryByWebsite((String)((HashMap)parent.parent.records.get(parent.position)).get("his_content"));
	    parent.parent.owner.recordHelper.close();
		// After this removal, position points at the row that followed and position-1 at the row
		// before. Example: with [header A, a1, header B, b1], deleting b1 at 3 leaves position 3
		// equal to size 3 with header B before it, so B is removed too.
		parent.parent.records.remove(parent.position);
		// A date header (an entry with no his_title) left with no rows of its date goes too.
		if (((HashMap)parent.parent.records.get(parent.position-1)).get("his_title")==null&&(parent.position==parent.parent.records.size()
				||((HashMap)parent.parent.records.get(parent.position)).get("his_title")==null))
			parent.parent.records.remove(parent.position-1);
		parent.parent.notifyDataSetChanged();
		parent.parent.owner.moreList.invalidateViews();
		parent.parent.owner.popup.dismiss();
	}
}
