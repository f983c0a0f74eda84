/*
 * Follows one GestureWebView through each page load for the QingBrowser activity. onPageStarted
 * hides the view, locks the address field, swaps the forward button to a stop icon, blocks network
 * images, records the URL for crash recovery, starts a safety-check thread for a new URL and arms
 * a 15 s timeout; onPageFinished undoes these, cancels the timer, adds history, applies the page
 * theme and ad removal and shows the view again. Load errors either reload the URL, ask through
 * showConfirmDialog or load the bundled error page, and SSL errors get a themed dialog handled by
 * SslProceedListener and SslCancelListener. Link clicks never load in place; they go to
 * loadInNewPage. State is shared through QingBrowser's static flags and fields such as pageTimer,
 * currentUrl and failedUrl.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.AdRemover;
import com.garralia.local.GestureWebView;
import com.garralia.local.PageThemer;
import com.garralia.theme.ScreenUtils;

import org.apache.http.HttpStatus;

import java.util.Timer;

class BrowserWebViewClient extends WebViewClient {
  public BrowserWebViewClient(QingBrowser qingBrowser, Context context, GestureWebView webView) {
    browser = qingBrowser;
    this.context = context;
    this.webView = webView;
  }

  final QingBrowser browser;
  private Context context;
  /**
   * The view this client hides, themes and reloads; ErrorRetryCallback, PageLoadTimeoutTask and
   * SslCancelListener reach it through this field.
   */
  GestureWebView webView;

  public void doUpdateVisitedHistory(WebView view, String url,
      boolean isReload) {
    super.doUpdateVisitedHistory(view, url, isReload);
  }

  public void onFormResubmission(WebView view, Message dontResend,
      Message resend) {
    super.onFormResubmission(view, dontResend, resend);
  }

  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
    // Runs on every resource, so the theme is reapplied as the page fills in: value 101 in night
    // mode, webBackgroundType otherwise, the same choice as in onPageFinished.
    PageThemer.applyTheme(webView, 
        QingBrowser.nightMode ? 101 : QingBrowser.webBackgroundType);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Setting pageNavigable true stops BrowserChromeClient.onProgressChanged from driving the
    // loading bar until the next onPageStarted.
    QingBrowser.pageNavigable = true;
    browser.addressEdit.setEnabled(true);
    // A null title leaves the loading text set in onPageStarted in the field.
    if (view.getTitle()!=null)
    browser.addressEdit.setText(view.getTitle());
    // Images were blocked in onPageStarted; they stay blocked only when blockImages is set and
    // isMobileNetwork() returns true, so with blockImages on, Wi-Fi loads images and mobile keeps
    // them blocked.
    if (QingBrowser.blockImages)
      
      webView.getSettings().setBlockNetworkImage(browser.networkChecker.isMobileNetwork());
    else
      webView.getSettings().setBlockNetworkImage(false);
    if (QingBrowser.nightMode) {
    	browser.forwardButton
          .setBackgroundResource(R.drawable.web_forward_night);
    } else if (QingBrowser.themeIndex == 12) {
    	browser.forwardButton.setBackgroundResource(R.drawable.menu_forward_c);
    } else {
    	browser.forwardButton.setBackgroundResource(R.drawable.web_forward);
    }
    // With blockHistory on, no history entry is added.
    if (!QingBrowser.blockHistory)
    {
      browser.addToHistory(view, url);
    }
    if (browser.loadingBar.getVisibility() == View.VISIBLE) {
    	browser.loadingBar.setVisibility(View.GONE);
    }
    // Stops the 15 s timeout armed in onPageStarted so PageLoadTimeoutTask does not fire for a
    // finished page.
    browser.pageTimer.cancel();
    browser.pageTimer.purge();
    if (!QingBrowser.nightMode) {
      PageThemer.applyTheme(webView, QingBrowser.webBackgroundType);
    } else {
      PageThemer.applyTheme(webView, 101);
    }
    if (QingBrowser.blockAd) {
      AdRemover.removeAds(webView);
    }
    // The view, hidden since onPageStarted, is shown only after theming and ad removal.
    webView.setVisibility(View.VISIBLE);
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // Hidden for the whole load; onPageFinished shows it again.
    webView.setVisibility(View.GONE);
    QingBrowser.pageNavigable = false;
    browser.addressEdit.setText(browser.resources.getString(R.string.page_loading));
    browser.addressEdit.setEnabled(false);
    if (QingBrowser.nightMode) {
    	browser.forwardButton
          .setBackgroundResource(R.drawable.web_stopload_night);
    } else if (QingBrowser.themeIndex == 12) {
    	browser.forwardButton.setBackgroundResource(R.drawable.menu_stoploading_c);
    } else {
    	browser.forwardButton.setBackgroundResource(R.drawable.web_stopload_day);
    }
    // The safety check runs once per new valid URL: a start with the same URL as currentUrl starts
    // no thread. UrlStateRunnable reads currentUrl, so it is set before the thread starts.
    if (URLUtil.isValidUrl(url) && !url.equals(browser.currentUrl)) {
      browser.currentUrl = url;
      browser.safetyCheckThread = new Thread(new UrlStateRunnable(this));
      browser.safetyCheckThread.start();
    }
    // Every load starts with network images blocked; onPageFinished decides whether to unblock
    // them.
    webView.getSettings().setBlockNetworkImage(true);
    // commit() writes synchronously, so the URL is stored before loading goes on.
    browser.crashEditor.putString("crashUrl", url);
    browser.crashEditor.commit();
    // A redirect starts again before the page finishes: the earlier timeout is stopped first.
    if (browser.pageTimer != null) {
      browser.pageTimer.cancel();
    }
    browser.pageTimer = new Timer();
    browser.pageTimerTask = new PageLoadTimeoutTask(this);
    // 15000 ms, i.e. 15 s, after which PageLoadTimeoutTask runs on the Timer thread unless
    // onPageFinished cancelled it first.
    browser.pageTimer.schedule(browser.pageTimerTask, 15000);
  }

  public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
	  // failedUrl keeps the failing URL so ErrorRetryCallback can reload it on message -2. With
	  // neither Wi-Fi nor mobile connected or connecting, the local error page loads whatever the
	  // error code.
	  browser.failedUrl = failingUrl;
	  // The Handler is built on the calling thread, so ErrorRetryCallback runs there when message
	  // -2 arrives.
	  browser.errorRetryHandler = new Handler(new ErrorRetryCallback(this));
	  ConnectivityManager connMgr = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  NetworkInfo mobNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	  if((wifiNetworkInfo == null || !wifiNetworkInfo.isConnectedOrConnecting())&&(mobNetworkInfo == null || !mobNetworkInfo.isConnectedOrConnecting())){
		  webView.loadUrl("file:///android_asset/error.html");
	  }else{
      // Codes 400, 401, 408, 500, 502, 503 and 504 reload failingUrl; 403 and 404 ask through
      // showConfirmDialog, 404 with a message that depends on whether the URL is valid; host
      // lookup and all other codes load the local error page. E.g. a main-frame 503 passed on by
      // onReceivedHttpError reloads the same URL.
      switch (errorCode) {
      case HttpStatus.SC_BAD_REQUEST:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_UNAUTHORIZED:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_FORBIDDEN:
        browser.showConfirmDialog(webView, HttpStatus.SC_FORBIDDEN, browser.resources.getString(R.string.safe_forbid));
        break;
      case HttpStatus.SC_NOT_FOUND:
        if(URLUtil.isValidUrl(failingUrl)){
          browser.showConfirmDialog(webView, HttpStatus.SC_NOT_FOUND, browser.resources.getString(R.string.safe_notfound));
        }
        else{
          browser.showConfirmDialog(webView, HttpStatus.SC_NOT_FOUND, browser.resources.getString(R.string.safe_spell_wrong));
        }
        break;
      case HttpStatus.SC_REQUEST_TIMEOUT:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_INTERNAL_SERVER_ERROR:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_BAD_GATEWAY:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_SERVICE_UNAVAILABLE:
        webView.loadUrl(failingUrl);break;
      case HttpStatus.SC_GATEWAY_TIMEOUT:
        webView.loadUrl(failingUrl);break;
      case WebViewClient.ERROR_HOST_LOOKUP:
        webView.loadUrl("file:///android_asset/error.html");
        break;
      default:
        webView.loadUrl("file:///android_asset/error.html");
        break;
    }
	  }
  }

  /**
   * HTTP error statuses of the main page reach onReceivedError with the status as its code.
   */
  public void onReceivedHttpError(WebView view, WebResourceRequest request,
      WebResourceResponse errorResponse) {
    // Only main-frame responses count, so a failing image or script does not replace the page.
    if (request.isForMainFrame()) {
      onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(),
          request.getUrl().toString());
    }
  }

  public void onReceivedHttpAuthRequest(WebView view,
      HttpAuthHandler handler, String host, String realm) {
    super.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  /**
   * The dialog cannot be closed by BACK or an outside touch, so it ends only through its two
   * buttons: confirm calls handler.proceed(), cancel stops and pauses the view.
   */
  public void onReceivedSslError(WebView view, SslErrorHandler handler,
      SslError error) {
    View aboutV = browser.getLayoutInflater().inflate(
        R.layout.pop_show_location, null,false);
    RelativeLayout aboutL = (RelativeLayout) aboutV
        .findViewById(R.id.located_title_layout);
    Button aboutB = (Button) aboutV.findViewById(R.id.located_yes);
    Button aboutC = (Button) aboutV.findViewById(R.id.located_no);
    TextView aboutT = (TextView) aboutV.findViewById(R.id.located_messege);
    TextView aboutS = (TextView) aboutV.findViewById(R.id.located_title);
    TextView seticon = (TextView) aboutV.findViewById(R.id.located_title_icon);
    aboutS.setText(browser.resources.getString(R.string.safe_tips));
    seticon.setBackgroundResource(R.drawable.alert_icon);
    aboutL.setBackgroundResource(
        QingBrowser.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
    aboutB.setText(browser.resources.getString(R.string.confirm));
    aboutC.setText(browser.resources.getString(R.string.cancle));
    aboutB
        .setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night
            : R.drawable.confirm_btn_day_style);
    aboutC.setBackgroundResource(R.drawable.cancle_btn_style);
    AlertDialog.Builder a_b = new AlertDialog.Builder(browser);
    a_b.setCancelable(false);
    AlertDialog myAlertDialog = a_b.create();
    myAlertDialog.setView(aboutV,0,0,0,0);
    myAlertDialog.setCanceledOnTouchOutside(false);
    SslProceedListener sslProceedListener = new SslProceedListener(this, handler, myAlertDialog);
    aboutB.setOnClickListener(sslProceedListener);
    SslCancelListener sslCancelListener = new SslCancelListener(this, myAlertDialog);
    aboutC.setOnClickListener(sslCancelListener);
    aboutT.setText(browser.resources.getString(R.string.safe_content));
    myAlertDialog.show();
    // 280 dp wide with content height, set after show().
    WindowManager.LayoutParams p1 = myAlertDialog.getWindow().getAttributes();
    p1.width = browser.dpToPx(280);
    p1.height = LayoutParams.WRAP_CONTENT;
    myAlertDialog.getWindow().setAttributes(p1);
  }

  public void onScaleChanged(WebView view, float oldScale, float newScale) {
    super.onScaleChanged(view, oldScale, newScale);
  }

  public void onTooManyRedirects(WebView view, Message cancelMsg,
      Message continueMsg) {
    super.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    super.onUnhandledKeyEvent(view, event);
  }

  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return super.shouldInterceptRequest(view, url);
  }

  public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    return super.shouldOverrideKeyEvent(view, event);
  }

  /**
   * Every navigation is taken over and true is returned. Valid URLs open through loadInNewPage after
   * this view is paused; invalid ones are not loaded. The hit-test type is UNKNOWN_TYPE when
   * none is available.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (URLUtil.isValidUrl(url)) {
      view.onPause();
      browser.loadInNewPage(url, webView.getHitTestResult()==null?WebView.HitTestResult.UNKNOWN_TYPE:webView
          .getHitTestResult().getType());
    }
    return true;
  }

}
