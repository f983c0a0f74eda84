/*
 * From the long-press popup, opens the chosen history row. A new intent carries its his_content
 * value as the "Web" extra, and the MixPager parent gets result code 3 with it. The popup is
 * dismissed before the owner finishes.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

class OpenHistoryItemClickListener implements View.OnClickListener
{
	final HistoryItemLongClickListener parent;
	OpenHistoryItemClickListener(HistoryItemLongClickListener parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		Bundle bundle=new Bundle();
		Intent intent=new Intent(parent.parent.owner,QingBrowser.class);
		bundle.putString("Web",(String)((HashMap)parent.parent.records.get(parent.position)).get("his_content"));
		intent.putExtras(bundle);
		((MixPager)parent.parent.owner.getParent()).setResult(3,intent);
		parent.parent.owner.popup.dismiss();
		parent.parent.owner.finish();
	}
}
