package com.garralia.host;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWindowAnimationImageView.class)
public class I9ScratchTest {
	@Test
	public void detached() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		System.err.println("SHADOW " + Shadow.extract(view).getClass());
		final int[] ends = {0};
		Animation a = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
		a.setDuration(500);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation x) {}
			public void onAnimationRepeat(Animation x) {}
			public void onAnimationEnd(Animation x) { ends[0]++; if (ends[0] < 50) view.startAnimation(a); }
		});
		view.startAnimation(a);
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		System.err.println("ENDS " + ends[0]);
	}
}
