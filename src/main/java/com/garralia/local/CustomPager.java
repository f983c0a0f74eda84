/*
 * A ViewPager whose page scrolling and touch interception can be switched off while it runs, and
 * which catches the IllegalArgumentException that the base class's touch handling can throw. The
 * flags start true and are changed only through the three setters; HitTypeChecker sets
 * scrollEnabled and interceptTouchEvent from what was touched inside a page, and
 * hostViewScrollState is only read here.
 */
package com.garralia.local;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomPager extends ViewPager {
	/**
	 * scrollEnabled gates scrollTo, so false freezes the content position. The other two flags must
	 * both be true for the pager to intercept touches.
	 */
	private boolean scrollEnabled = true;
	private boolean interceptTouchEvent = true;
	private boolean hostViewScrollState = true;

	public CustomPager(Context context) {
		super(context);
	}

	public CustomPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToPage(int position, boolean smoothScroll) {
		super.setCurrentItem(position, smoothScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Starts false, so if either flag is off, or the base class throws, the gesture is left to
		// the child view instead of turning pages.
		boolean intercept = false;
		try {
			if (interceptTouchEvent && hostViewScrollState) {
				intercept = super.onInterceptTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the base class throws, the event is reported as not consumed.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void scrollTo(int x, int y) {
		// While disabled, every scrollTo is dropped, including the ones the pager makes while
		// dragging or settling, so the content stays where it is.
		if (scrollEnabled) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public void setHostViewScrollState(boolean hostViewScrollState) {
		this.hostViewScrollState = hostViewScrollState;
	}

	public void setInterceptTouchEvent(boolean interceptTouchEvent) {
		this.interceptTouchEvent = interceptTouchEvent;
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}
	

	

}
