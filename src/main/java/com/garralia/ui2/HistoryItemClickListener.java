/*
 * Opens a tapped history row: its his_content value becomes the "Web" extra of the owner's
 * launchIntent, the MixPager parent activity gets result code 2 with that intent, and the owner
 * finishes.
 */
package com.garralia.ui2;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

class HistoryItemClickListener implements View.OnClickListener
{
	final HistoryRecordAdapter parent;
	final int position;
	HistoryItemClickListener(HistoryRecordAdapter parent,int position)
	{
		this.parent=parent;
		this.position=position;
	}
	
	@Override
	public void onClick(View v)
	{
		Bundle bundle=new Bundle();
	    bundle.putString("Web",(String) ((HashMap)parent.records.get(position)).get("his_content"));
	    parent.owner.launchIntent.putExtras(bundle);
	    ((MixPager)parent.owner.getParent()).setResult(2, parent.owner.launchIntent);
	    parent.owner.finish();
	}
}
