package com.garralia.host;

import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Host stand-in: on a device a view's animation advances only while the view is drawn, in a
 * window. Robolectric runs the animation of any view, in a window or not, frame after frame while
 * the looper idles. The busy indicator (nativ.BusyIndicator) restarts its squares' animation each
 * time it ends, so after BusyIndicator.dismiss() took the squares out of their window Robolectric
 * kept animating them forever and every idle of the main looper never returned. Here an image
 * view animates only while it is in a window, as on a device: an animation started out of a
 * window stops the one Robolectric is running.
 */
@Implements(ImageView.class)
public class ShadowWindowAnimationImageView extends ShadowView {
	@RealObject
	private ImageView view;

	@Override
	@Filter(order = Filter.Order.AFTER)
	protected void setAnimation(Animation animation) {
		ViewParent parent = view.getParent();
		while (parent instanceof View) {
			parent = parent.getParent();
		}
		// A view in a window has a window root (ViewRootImpl) at the top of its parents.
		if (parent != null) {
			super.setAnimation(animation);
		} else {
			super.clearAnimation();
		}
	}
}
