/*
 * Bridges a WebView's browser-chrome events to the QingBrowser activity passed in. JavaScript
 * alerts, confirms and prompts, geolocation requests and file choosers are answered with the app's
 * own themed dialogs or a chooser activity, and the result objects go to small listener classes
 * that complete them on a button press. Fullscreen video swaps the main layout for html5Layout and
 * back, keeping the shown view and its callback on the browser between onShowCustomView and
 * onHideCustomView. Progress drives the loading bar only while QingBrowser.pageNavigable is false,
 * which BrowserWebViewClient clears when a page starts and sets when it finishes. Most other
 * callbacks just defer to WebChromeClient.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class BrowserChromeClient extends WebChromeClient{
	public BrowserChromeClient(QingBrowser qingBrowser) {
		this.browser = qingBrowser;
	}
  /**
   * The activity whose dialogs, layouts and fields these callbacks read and write; the listener
   * classes reach it through this field.
   */
  final QingBrowser browser;
  /**
   * The open JS prompt dialog; PromptConfirmListener and PromptCancelListener dismiss whatever
   * this holds, so a second prompt opened before the first closes replaces it here.
   */
  AlertDialog promptDialog;


  public Bitmap getDefaultVideoPoster() {
    return super.getDefaultVideoPoster();
  }

  public View getVideoLoadingProgressView() {
    return super.getVideoLoadingProgressView();
  }

  public void getVisitedHistory(ValueCallback<String[]> callback) {
    super.getVisitedHistory(callback);
  }

  public void onCloseWindow(WebView window) {
    super.onCloseWindow(window);
  }

  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    super.onConsoleMessage(message, lineNumber, sourceID);
  }

  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    return super.onConsoleMessage(consoleMessage);
  }

  public boolean onCreateWindow(WebView view, boolean dialog,
      boolean userGesture, Message resultMsg) {
    return super.onCreateWindow(view, dialog, userGesture, resultMsg);
  }

  public void onExceededDatabaseQuota(String url, String databaseIdentifier,
      long currentQuota, long estimatedSize, long totalUsedQuota,
      WebStorage.QuotaUpdater quotaUpdater) {
    super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
        estimatedSize, totalUsedQuota, quotaUpdater);
  }

  public void onGeolocationPermissionsHidePrompt() {
    // closeDialog is the geolocation dialog created in onGeolocationPermissionsShowPrompt; it is
    // null until the first request, hence the check.
    if (browser.closeDialog!=null){
      browser.closeDialog.dismiss();
    }
  }

  public void onGeolocationPermissionsShowPrompt(String origin,
      final GeolocationPermissions.Callback callback) {  
	  // When the "located_permit" setting is false (it defaults to true) no dialog is shown and
	  // the callback is not invoked here.
	  if (browser.getSharedPreferences("settings",Context.MODE_PRIVATE).getBoolean("located_permit", true)){
	    View dialogView = browser.getLayoutInflater().inflate(
	        R.layout.pop_show_location, null,false);
	    RelativeLayout titleLayout = (RelativeLayout) dialogView
	        .findViewById(R.id.located_title_layout);
	    Button allowButton = (Button) dialogView.findViewById(R.id.located_yes);
	    Button denyButton = (Button) dialogView.findViewById(R.id.located_no);
	    TextView messageText = (TextView) dialogView.findViewById(R.id.located_messege);
	    TextView titleText = (TextView) dialogView.findViewById(R.id.located_title);
	    TextView titleIcon = (TextView) dialogView.findViewById(R.id.located_title_icon);
	    titleText.setText(browser.resources.getString(R.string.located_tips));
	    titleIcon.setBackgroundResource(R.drawable.alert_icon);
	    titleLayout.setBackgroundResource(
        QingBrowser.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
	    allowButton.setText(browser.resources.getString(R.string.located_permit));
	    denyButton.setText(browser.resources.getString(R.string.located_forbid));
	    allowButton.setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night
        : R.drawable.confirm_btn_day_style);
	    denyButton.setBackgroundResource(R.drawable.cancle_btn_style);
	    // The listeners get the callback and origin so the chosen answer is sent for this request;
	    // both dismiss browser.closeDialog.
	    LocationAllowListener locationAllowListener = new LocationAllowListener(this, callback, origin);
	    allowButton.setOnClickListener(locationAllowListener);
	    LocationDenyListener locationDenyListener = new LocationDenyListener(this, callback, origin);
	    denyButton.setOnClickListener(locationDenyListener);
	    // The message reads as the requesting origin followed directly by the located_request
	    // string.
	    messageText.setText(origin + browser.resources.getString(R.string.located_request));
	    AlertDialog.Builder builder = new AlertDialog.Builder(browser);
	    // The dialog is kept in browser.closeDialog so onGeolocationPermissionsHidePrompt and the
	    // listeners can dismiss it; a later request overwrites the field.
	    browser.closeDialog = builder.create();
	    browser.closeDialog.setView(dialogView,0,0,0,0);
	    browser.closeDialog.show();
	    // The window is sized after show(): 280 dp wide, height wrapping the content.
	    WindowManager.LayoutParams params = browser.closeDialog.getWindow()
	        .getAttributes();
	    params.width = browser.dpToPx(280);
	    params.height = LayoutParams.WRAP_CONTENT;
	    browser.closeDialog.getWindow().setAttributes(params);
	  }
  }

  public void onHideCustomView() {
    // fullscreenView is set only by onShowCustomView, so a hide with nothing shown does nothing
    // and a second hide is ignored.
    if (browser.fullscreenView != null) {
    	// Fullscreen goes back to the "fullscreen" setting (false when unset) rather than simply
    	// off; orientation returns to portrait.
    	browser.setFullScreen(browser.getSharedPreferences("settings",Context.MODE_PRIVATE).getBoolean("fullscreen", false));
    	browser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	browser.html5Layout.removeView(browser.fullscreenView);
    	browser.html5Layout.setVisibility(View.GONE);
    	// The WebView is told its custom view is gone before the fields are cleared below.
    	browser.customViewCallback.onCustomViewHidden();
		browser.mainLayout.setVisibility(View.VISIBLE);
		QingBrowser.toolBar.setVisibility(View.VISIBLE);
      // Clearing both fields lets onShowCustomView add a new view next time, since it checks
      // customViewCallback.
      browser.fullscreenView = null;
      browser.customViewCallback = null;
    }
  }

  public boolean onJsAlert(WebView view, String url, String message,
      JsResult result) {
    // The last argument is true for an alert and false for a confirm; returning true tells the
    // WebView the app will complete the JsResult itself.
    browser.showJsDialog(message, result, browser.resources.getString(R.string.alert), true);
    return true;
  }

  public boolean onJsBeforeUnload(WebView view, String url, String message,
      JsResult result) {
    return super.onJsBeforeUnload(view, url, message, result);
  }

  public boolean onJsConfirm(WebView view, String url, String message,
      JsResult result) {
    // Same dialog as onJsAlert, with the tips title and the flag false.
    browser.showJsDialog(message, result, browser.resources.getString(R.string.tips), false);
    return true;
  }

  public boolean onJsPrompt(WebView view, String url, String message,
      String defaultValue, JsPromptResult result) {
    View dialogView = browser.getLayoutInflater().inflate(R.layout.search_key_input,
        null);
    TextView titleText = (TextView) dialogView.findViewById(R.id.search_keyword_text);
    Button confirmButton = (Button) dialogView.findViewById(R.id.keyword_edit_ok);
    Button cancelButton = (Button) dialogView.findViewById(R.id.keyword_edit_cancle);
    EditText key = (EditText) dialogView.findViewById(R.id.keyword_edit);
    key.setHint(browser.resources.getString(R.string.input));
    key.setBackgroundResource(R.drawable.medittext);
    titleText.setText(browser.resources.getString(R.string.tips));
    confirmButton.setText(browser.resources.getString(R.string.confirm));
    cancelButton.setText(browser.resources.getString(R.string.cancle));
    confirmButton
        .setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night
            : R.drawable.confirm_btn_day_style);
    cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
    if (QingBrowser.nightMode) {
      titleText.setBackgroundResource(R.drawable.toolbar_night);
    } else {
      titleText.setBackgroundResource(ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
    }
    // PromptConfirmListener answers with the trimmed text of key; the cancel listener serves both
    // the button and the dialog's cancel.
    PromptConfirmListener promptConfirmListener = new PromptConfirmListener(this, result, key);
    confirmButton.setOnClickListener(promptConfirmListener);
    PromptCancelListener promptCancelListener = new PromptCancelListener(this, result);
    cancelButton.setOnClickListener(promptCancelListener);
    AlertDialog.Builder builder = new AlertDialog.Builder(browser);
    promptDialog = builder.create();
    promptDialog.setView(dialogView,0,0,0,0);
    // Touches outside do not close the dialog, so it ends only through a button or BACK, each of
    // which completes the result.
    promptDialog.setCanceledOnTouchOutside(false);
    // BACK cancels the dialog; the page's prompt() then gets null, as with the cancel button.
    promptDialog.setOnCancelListener(promptCancelListener);
    promptDialog.show();
    // Fixed 300 by 180 dp window, set after show().
    WindowManager.LayoutParams params = promptDialog.getWindow().getAttributes();
    params.width = browser.dpToPx(300);
    params.height = browser.dpToPx(180);
    promptDialog.getWindow().setAttributes(params);
    return true;
  }

  /**
   * A page's file input: the callback waits in uploadCallback for the result of request 1.
   */
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {
    browser.uploadCallback = filePathCallback;
    // The chooser intent is built by mediaPicker with defaultDownloadPath; returning true means
    // the stored callback must be completed later.
    browser.startActivityForResult(browser.mediaPicker.createChooserIntent(browser.defaultDownloadPath), 1);
    return true;
  }

  public boolean onJsTimeout() {
    return super.onJsTimeout();
  }

  public void onProgressChanged(WebView view, int newProgress) {
    // The bar is driven only while a page is loading (pageNavigable false) and hidden once
    // progress reaches 85: at 60 it shows 60, at 85 or 100 it is set and then hidden at once.
    if (!QingBrowser.pageNavigable) {
    	browser.loadingBar.setVisibility(View.VISIBLE);
    	browser.loadingBar.setProgress(newProgress);
      if (newProgress >= 85) {
    	  browser.loadingBar.setVisibility(View.GONE);
      }
    }
  }

  public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
      WebStorage.QuotaUpdater quotaUpdater) {
    super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
  }

  public void onReceivedIcon(WebView view, Bitmap icon) {
    super.onReceivedIcon(view, icon);
  }

  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
  }

  public void onReceivedTouchIconUrl(WebView view, String url,
      boolean precomposed) {
    super.onReceivedTouchIconUrl(view, url, precomposed);
  }

  public void onRequestFocus(WebView view) {
    super.onRequestFocus(view);
  }

  /**
   * Switches to fullscreen landscape and hides the toolbar and loading bar. If a callback is
   * already stored, the new view is not added: its own callback is told it is hidden and the
   * stored view and callback stay for onHideCustomView.
   */
  public void onShowCustomView(View view, CustomViewCallback callback) {
	  // These steps run even when a view is already showing, so a second call still forces
	  // fullscreen landscape.
	  browser.setFullScreen(true);
	  browser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		browser.mainLayout.setVisibility(View.GONE);
		QingBrowser.toolBar.setVisibility(View.GONE);
    browser.loadingBar.setVisibility(View.GONE);
    // A stored callback means a custom view is on screen; the new one is refused by calling its
    // own onCustomViewHidden.
    if (browser.customViewCallback != null){
      callback.onCustomViewHidden();
    }else {
      browser.html5Layout.addView(view);
      browser.fullscreenView = view;
      browser.customViewCallback = callback;
      browser.html5Layout.setVisibility(View.VISIBLE);
    }
  }

}
