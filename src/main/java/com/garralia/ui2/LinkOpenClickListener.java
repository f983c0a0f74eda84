/*
 * Closes the long-press popup, then opens the hit test result's extra in a new tab or, at the page
 * limit, shows the page_limit toast.
 */
package com.garralia.ui2;

import android.view.View;
import android.webkit.WebView;

import com.QingBrowser.R;

class LinkOpenClickListener implements View.OnClickListener
{
	final ImageLongClickListener parent;
	final WebView.HitTestResult result;
	LinkOpenClickListener(ImageLongClickListener parent,WebView.HitTestResult result)
	{
		this.parent=parent;
		this.result=result;
	}
	
	@Override
	public void onClick(View v)
	{
		parent.browser.longPressPopup.dismiss();
		// The limit is strict: with 14 pages a tab is added, and with 15 the toast shows.
		if(parent.browser.pageCount<15) parent.browser.addNewTab(result.getExtra().toString());
		else parent.browser.toaster.showToast(parent.browser.resources.getString(R.string.page_limit));
	}
}
