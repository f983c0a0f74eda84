/*
 * A WebView that decides, on each touch, whether the surrounding CustomPager may page, and that
 * hides or shows the shared browser toolbar on vertical drags. On touch-down, dispatchTouchEvent
 * posts HitTypeChecker to run 50 ms later; it reads this view's hit test result, stores hitType
 * and sets the pager's flags. onTouchEvent records where the touch started and compares that with
 * the touch-up position to choose the toolbar's state. setParent must be given the pager first, or
 * the check changes nothing.
 */
package com.garralia.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralia.theme.AnimationFactory;
import com.garralia.theme.MessageUtils;
import com.garralia.ui2.QingBrowser;

/**
 * 自定义的WebView 实现了常见的手势处理，防止WebView拦截手势事件，比如ViewPager左右滑动无效
 * 
 * 
 */
public class GestureWebView extends WebView {
	private Context context;
	/**
	 * Created with no Looper argument, so it posts to the thread that built the view.
	 */
	private Handler handler = new Handler();
	/**
	 * One checker instance is reused for every touch-down.
	 */
	private Runnable hitTypeTask = new HitTypeChecker(this);
	private float touchStartX, touchStartY, touchEndY;
	private MessageUtils messageUtils;
	private AnimationFactory animationFactory;
	private TranslateAnimation toolbarHideAnimation, toolbarShowAnimation;
	CustomPager pager;
	/**
	 * Written by HitTypeChecker and readable through getHitType; it is 0 until the first check has
	 * run.
	 */
	int hitType;

	public GestureWebView(Context context) {
		super(context);
		this.context = context;
		messageUtils = new MessageUtils(context);
		animationFactory = new AnimationFactory(context);
		// toolbarHideAnimation slides 45 px upward over 300 ms and plays when the toolbar is hidden.
		// toolbarShowAnimation slides back down from -45 and plays when the toolbar is shown again.
		toolbarHideAnimation = animationFactory.createTranslateAnimation(0, 0, 0,
				-45f, 300);
		toolbarShowAnimation = animationFactory.createTranslateAnimation(0, 0, -45f,
				0, 300);
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
	}

	/**
	 * 重写事件分发，处理滑动冲突
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The check is delayed 50 ms instead of running inline; the event itself still goes to
			// the WebView straight away below.
			handler.postDelayed(hitTypeTask, 50);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public Bitmap getDrawingCache() {
		// Builds the cache before reading it, so the bitmap reflects the current content rather
		// than a missing or old cache.
		buildDrawingCache();
		return super.getDrawingCache();
	}

	@Override
	public HitTestResult getHitTestResult() {

		return super.getHitTestResult();
	}

	/**
	 * 获取x坐标
	 */
	public float getTouchX() {
		// Both coordinates come from the last ACTION_DOWN and are relative to this view.
		return touchStartX;
	}

	/**
	 * 获取y坐标
	 */
	public float getTouchY() {
		return touchStartY;
	}

	/**
	 * 获取结果类型
	 */
	public int getHitType() {
		return hitType;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	// 记录触摸坐标，并根据上下滑动隐藏或显示工具栏
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The toolbar is only toggled when the browser is not full screen, not on a blank
			// page, and its visibleToolbar flag is false.
			if (!QingBrowser.inFullScreenMode && !QingBrowser.blankPage
					&& !QingBrowser.visibleToolbar) {
				touchEndY = event.getY();
				// A drag counts only beyond 20 px. For a start y of 300, an end of 250 gives -50
				// (finger moved up), so the toolbar hides; an end of 330 gives +30, so it shows;
				// an end of 290 gives -10, so nothing happens. The visibility checks stop an
				// animation from replaying when the toolbar is already in that state.
				if ((touchEndY - touchStartY) < -20
						&& QingBrowser.toolBar.getVisibility() == View.VISIBLE) {
					QingBrowser.toolBar.setVisibility(View.GONE);
					QingBrowser.toolBar.startAnimation(toolbarHideAnimation);
				} else if ((touchEndY - touchStartY) > 20
						&& QingBrowser.toolBar.getVisibility() == View.GONE) {
					QingBrowser.toolBar.setVisibility(View.VISIBLE);
					QingBrowser.toolBar.startAnimation(toolbarShowAnimation);
				}
			}
			break;
		}

		// The event is always passed on, so page scrolling and clicks work whatever happened to
		// the toolbar.
		return super.onTouchEvent(event);
	}

	public void setParent(View view) {
		// The argument must be a CustomPager, or the cast throws ClassCastException.
		pager = (CustomPager) view;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {

		super.setWebChromeClient(client);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

}
