/*
 * Global-layout callback bound to a CropActivity; its handler takes no action.
 */
package com.garralia.ui2;

import android.view.ViewTreeObserver;

class EmptyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final CropActivity activity;
	
	EmptyLayoutListener(CropActivity a) {
		this.activity = a;
	}
	
	public void onGlobalLayout() {
	}

}
