package com.garralia.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: Robolectric's Activity.finish() only marks the activity finishing, so an activity
 * embedded in another (see ShadowLocalActivityManager) never closes its host. Here, as on a device,
 * an embedded activity's finish() goes to its parent's finishFromChild(), which finishes the parent.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void finish() {
		Activity parent = activity.getParent();
		if (parent != null) {
			parent.finishFromChild(activity);
		} else {
			super.finish();
		}
	}
}
