/*
 * Fills a RelativeLayout with the browser_frame layout once it has been inflated from XML. Those
 * views are attached as children after any children declared in XML.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.QingBrowser.R;

/**
 * A RelativeLayout that adds the browser_frame layout's views to itself once inflated.
 */
public class BrowserFrameLayout extends RelativeLayout{
	/**
	 * Kept only so onFinishInflate can build a LayoutInflater.
	 */
	private Context context;
	
	public BrowserFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public BrowserFrameLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// onFinishInflate runs when the view comes from XML, so a view built in code with the
		// one-argument constructor never gets these children.
		LayoutInflater.from(context).inflate(R.layout.browser_frame, this);
	}
}
