/*
 * Closes the long-press popup and runs script in the page that passes each img element's src to
 * window.reload.getImgUrls, with true only for the last: three images give false, false, true, and
 * a page with none makes no call.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.View.OnClickListener;

class ViewImagesClickListener implements OnClickListener {
		ViewImagesClickListener(ImageLongClickListener listener) {
			this.listener = listener;
		}

    final ImageLongClickListener listener;
    
    public void onClick(View v) {
        listener.browser.longPressPopup.dismiss();
  	    listener.webView.loadUrl("javascript:var img=document.getElementsByTagName('img');for(var i=0,j=img.length;i<j;i++){if(i==j-1){window.reload.getImgUrls(img[i].src,true)}else{window.reload.getImgUrls(img[i].src,false)}}");
  	    // The page title is kept in imagesPageTitle.
  	    listener.browser.imagesPageTitle = listener.webView.getTitle();
      }
    
	}
