/*
 * Copies the extra of the long-pressed hit test result, which for links and images is their URL,
 * to the clipboard. It then closes the long-press popup and shows the copy_success toast.
 */
package com.garralia.ui2;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;

import com.QingBrowser.R;

class LinkCopyClickListener implements View.OnClickListener
{
	final ImageLongClickListener parent;
	final WebView.HitTestResult result;
	LinkCopyClickListener(ImageLongClickListener parent,WebView.HitTestResult result)
	{
		this.parent=parent;
		this.result=result;
	}
	
	@Override
	public void onClick(View v)
	{
		ClipboardManager clipboard=(ClipboardManager)parent.browser.getSystemService(Context.CLIPBOARD_SERVICE);
		// Concatenating with "" turns a null extra into the text "null" instead of throwing.
		clipboard.setText(""+result.getExtra());
		parent.browser.longPressPopup.dismiss();
		parent.browser.toaster.showToast(parent.browser.resources.getString(R.string.copy_success));
	}
}
