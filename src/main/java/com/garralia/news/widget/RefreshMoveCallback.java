/*
 * Runs once per timer tick to ease the pulled header or footer back toward rest. When the finger
 * is up in state 2 or 4, it pins the offset near the refresh or load-more threshold and stops the
 * timer. Otherwise it steps one offset toward zero, clamps at zero, resets the state to 0 unless
 * it is 2 or 4, and stops the timer. requestLayout then applies the new offsets.
 */
package com.garralia.news.widget;

import android.os.Handler;
import android.os.Message;

class RefreshMoveCallback implements Handler.Callback {

    final PullToRefreshLayout pullLayout;

    RefreshMoveCallback(PullToRefreshLayout p) {
        pullLayout = p;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Speed grows with the pull distance. With a measured height of 1000 and a header offset
        // of 500, the angle is π/4 and its tan is 1, giving 8 + 5 = 13 per tick; at rest the speed
        // is 8.
        pullLayout.moveSpeed = (float) (8D + 5D * Math.tan((Math.PI / 2 / pullLayout.getMeasuredHeight()) * (pullLayout.headerOffset + Math.abs(pullLayout.footerOffset))));
        if (!pullLayout.isTouching) {
            // The timer stops here, but the step below still runs once in this same call.
            if (pullLayout.state == 2 && pullLayout.headerOffset <= pullLayout.refreshThreshold) {
                pullLayout.headerOffset = 20F + pullLayout.refreshThreshold;
                pullLayout.moveTimer.stopTimer();
            } else if (pullLayout.state == 4 && -pullLayout.footerOffset <= pullLayout.loadMoreThreshold) {
                pullLayout.footerOffset = -pullLayout.loadMoreThreshold;
                pullLayout.moveTimer.stopTimer();
            }
        }
        // Only one offset moves per tick, and the header takes priority over the footer.
        if (pullLayout.headerOffset > 0.0F)
            pullLayout.headerOffset -= pullLayout.moveSpeed;
        else if (pullLayout.footerOffset < 0.0F)
            pullLayout.footerOffset += pullLayout.moveSpeed;
        if (pullLayout.headerOffset < 0.0F) {
            pullLayout.headerOffset = 0.0F;
            // States 2 and 4 are left as they are, so an ongoing refresh or load is not reset to
            // 0.
            if (pullLayout.state != 2 && pullLayout.state != 4)
                pullLayout.setState(0);
            pullLayout.moveTimer.stopTimer();
        }
        if (pullLayout.footerOffset > 0.0F) {
            pullLayout.footerOffset = 0.0F;
            if (pullLayout.state != 2 && pullLayout.state != 4)
                pullLayout.setState(0);
            pullLayout.moveTimer.stopTimer();
        }
        pullLayout.requestLayout();
        return false;
    }
}
