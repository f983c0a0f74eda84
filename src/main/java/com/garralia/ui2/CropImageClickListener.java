/*
 * Closes the long-press popup and asks the browser to crop an image from the web view. If cropping
 * throws, the static QingBrowser.cropBitmap is recycled and set to null so its memory is released.
 */
package com.garralia.ui2;

import android.view.View;

class CropImageClickListener implements View.OnClickListener
{
	final ImageLongClickListener parent;
	CropImageClickListener(ImageLongClickListener parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onClick(View v)
	{
		parent.browser.longPressPopup.dismiss();
		try
		{
			parent.browser.cropImage(parent.webView);
		}
		catch(Exception e)
		{
			if(QingBrowser.cropBitmap!=null&&!QingBrowser.cropBitmap.isRecycled())
			{
				QingBrowser.cropBitmap.recycle();
				QingBrowser.cropBitmap=null;
			}
		}
	}
}
