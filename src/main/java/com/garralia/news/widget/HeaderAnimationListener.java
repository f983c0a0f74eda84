/*
 * Keeps the header refreshing icon spinning: each time its animation ends while the layout's state
 * is 2, the same header animation starts again. Start and repeat events do nothing.
 */
package com.garralia.news.widget;

import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener {

    final PullToRefreshLayout pullLayout;

    HeaderAnimationListener(PullToRefreshLayout p) {
        pullLayout = p;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (pullLayout.state == 2)
            pullLayout.refreshingIcon.startAnimation(pullLayout.headerAnimation);
    }
}
