/*
 * Builds the long-press menu for a GestureWebView. The hit-test type chooses the menu: an image,
 * alone or inside a link, gets view, save and crop actions, and a plain link gets open and copy
 * actions, each shown in a focusable PopupWindow at the touch point; other targets get no popup.
 * The buttons, image URL and popup are stored on the QingBrowser so the click-listener classes,
 * which get this listener or the hit-test result, can finish the action and dismiss the popup.
 */
package com.garralia.ui2;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.Button;
import android.widget.PopupWindow;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;

class ImageLongClickListener implements OnLongClickListener{
  public ImageLongClickListener(QingBrowser qingBrowser, GestureWebView webView) {
    browser = qingBrowser;
    this.webView = webView;
  }

  final QingBrowser browser;
  GestureWebView webView;

  @Override
  public boolean onLongClick(View v) {

    // Touch coordinates come from GestureWebView and give the popup position below.
    browser.touchX = webView.getTouchX();
    browser.touchY = webView.getTouchY();
    View popupView = browser.getLayoutInflater().inflate(
        R.layout.popupwindow, null,false);
    browser.viewImagesButton = (Button) popupView.findViewById(R.id.search_keyword);
    browser.saveOrOpenButton = (Button) popupView.findViewById(R.id.saveimage);
    browser.cropOrCopyButton = (Button) popupView.findViewById(R.id.crop_the_img);
    final HitTestResult result = webView.getHitTestResult();

    // Plain images and images inside links both get the image menu. pressedImageUrl holds the image src
    // for the save and crop actions.
    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
    	browser.pressedImageUrl = result.getExtra();
    	browser.saveOrOpenButton.setText(browser.resources.getString(R.string.save_pic));
    	browser.cropOrCopyButton.setText(browser.resources.getString(R.string.crop_pic));
    	browser.viewImagesButton.setText(browser.resources.getString(R.string.view_pic));
    	browser.viewImagesButton.setVisibility(View.VISIBLE);
        ViewImagesClickListener viewImagesClickListener = new ViewImagesClickListener(this);
    	browser.viewImagesButton.setOnClickListener(viewImagesClickListener);
      SaveImageClickListener saveImageClickListener = new SaveImageClickListener(this);
      browser.saveOrOpenButton.setOnClickListener(saveImageClickListener);
      CropImageClickListener cropImageClickListener = new CropImageClickListener(this);
    	browser.cropOrCopyButton.setOnClickListener(cropImageClickListener);
    	// 100 dp wide for the image menu; the link menu below is 120 dp.
    	browser.longPressPopup = new PopupWindow(popupView, browser.dpToPx(100), LayoutParams.WRAP_CONTENT, true);
    	// A background drawable is set so that, with outside touch enabled, tapping outside
    	// dismisses the popup.
    	browser.longPressPopup.setBackgroundDrawable(new BitmapDrawable());
    	browser.longPressPopup.setOutsideTouchable(true);
    	browser.longPressPopup.setFocusable(true);
    	browser.longPressPopup.showAtLocation(webView, Gravity.NO_GRAVITY, (int)browser.touchX,
    	  (int)browser.touchY);
    }
    // SRC_ANCHOR_TYPE is a link without an image, so at most one of the two branches runs; the
    // link listeners take the result to read its URL.
    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
    	browser.saveOrOpenButton.setText(browser.resources.getString(R.string.window_open));
    	browser.cropOrCopyButton.setText(browser.resources.getString(R.string.copy_link));
      LinkOpenClickListener linkOpenClickListener = new LinkOpenClickListener(this, result);
    	browser.saveOrOpenButton.setOnClickListener(linkOpenClickListener);
    	  LinkCopyClickListener linkCopyClickListener = new LinkCopyClickListener(this, result);
    	browser.cropOrCopyButton.setOnClickListener(linkCopyClickListener);
    	browser.longPressPopup = new PopupWindow(popupView, browser.dpToPx(120), LayoutParams.WRAP_CONTENT, true);
    	browser.longPressPopup.setBackgroundDrawable(new BitmapDrawable());
    	browser.longPressPopup.setOutsideTouchable(true);
    	browser.longPressPopup.setFocusable(true);
    	browser.longPressPopup.showAtLocation(webView, Gravity.NO_GRAVITY, (int)browser.touchX,
    	  (int)browser.touchY);
    }
    // Returns false, so the long click is not consumed.
    return false;
  }
}
