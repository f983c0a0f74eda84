package com.garralia.news.widget;

import android.view.animation.Animation;

class FooterAnimationListener implements Animation.AnimationListener {

    final PullToRefreshLayout pullLayout;

    FooterAnimationListener(PullToRefreshLayout p) {
        pullLayout = p;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Restarting on every end makes the footer animation loop for as long as state stays 4.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (pullLayout.state == 4)
            pullLayout.loadingIcon.startAnimation(pullLayout.footerAnimation);
    }
}
