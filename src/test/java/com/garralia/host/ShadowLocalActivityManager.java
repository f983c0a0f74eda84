package com.garralia.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: under Robolectric, LocalActivityManager.startActivity goes through
 * ActivityThread.startActivityNow, which has no system context there and throws. Here the embedded
 * activity is built and created by Robolectric, then given the manager's parent activity as its
 * parent (so getParent(), startActivity() and, with ShadowEmbeddedActivity, finish() reach the
 * host, as on a device), and its window is returned.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager manager;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity parent = ReflectionHelpers.getField(manager, "mParent");
		Activity child = Robolectric.buildActivity(type, intent).create().get();
		ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
		Shadow.<ShadowActivity>extract(child).setParent(parent);
		ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", id);
		return child.getWindow();
	}
}
