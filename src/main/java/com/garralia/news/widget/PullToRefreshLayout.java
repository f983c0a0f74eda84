package com.garralia.news.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;

/**
 * Layout with three children: a header, the content (a PullCheck) and a footer. Pulling the
 * content down past the header's height refreshes, pulling it up past the footer's height loads
 * more. state is 0 idle, 1 release to refresh, 2 refreshing, 3 release to load, 4 loading and
 * 5 done.
 */
public class PullToRefreshLayout extends RelativeLayout {

    int state = 0;
    private PullToRefreshListener listener;
    /**
     * Pulled distances: headerOffset is 0 or above, footerOffset 0 or below.
     */
    float headerOffset = 0.0F;
    float footerOffset = 0.0F;
    /**
     * Set to the header and footer heights on the first layout.
     */
    float refreshThreshold = 200.0F;
    float loadMoreThreshold = 200.0F;
    float moveSpeed = 8.0F;
    boolean isTouching = false;
    MoveTimer moveTimer;
    /**
     * The spinners turn while state is 2 (header) or 4 (footer).
     */
    View refreshingIcon, loadingIcon;
    Animation headerAnimation, footerAnimation;
    private View refreshView, contentView, loadMoreView;
    private View headerArrow, footerArrow;
    private TextView headerText, footerText;
    private float lastY;
    private boolean thresholdsRead = false;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        moveTimer = new MoveTimer(this, new Handler(new RefreshMoveCallback(this)));
        headerAnimation = AnimationUtils.loadAnimation(context, R.anim.news_rotating);
        footerAnimation = AnimationUtils.loadAnimation(context, R.anim.news_rotating);
        headerAnimation.setAnimationListener(new HeaderAnimationListener(this));
        footerAnimation.setAnimationListener(new FooterAnimationListener(this));
    }

    public void setOnRefreshListener(PullToRefreshListener l) {
        listener = l;
    }

    /**
     * Eases the header or footer back; RefreshMoveCallback stops it at the threshold while
     * refreshing or loading, and at 0 otherwise. With nothing pulled out, only the state resets.
     */
    void finishRefreshing() {
        if (headerOffset > 0.0F || footerOffset < 0.0F)
            moveTimer.startTimer(5);
        else if (state != 2 && state != 4)
            setState(0);
    }

    /**
     * Ends a running refresh or load with its result (0 success), shows it for 1 s and then
     * retracts. Outside states 2 and 4 it does nothing.
     */
    public void finishRefresh(int result) {
        if (state == 2) {
            refreshingIcon.setVisibility(View.GONE);
            headerText.setText(result == 0 ? R.string.news_refresh_succeed : R.string.news_refresh_fail);
        } else if (state == 4) {
            loadingIcon.setVisibility(View.GONE);
            footerText.setText(result == 0 ? R.string.news_load_succeed : R.string.news_load_fail);
        } else {
            return;
        }
        new Handler(new RefreshFinishCallback(this)).sendEmptyMessageDelayed(0, 1000L);
    }

    void setState(int to) {
        state = to;
        switch (state) {
            case 0:
                headerText.setText(R.string.news_pull_to_refresh);
                headerArrow.setRotation(0.0F);
                headerArrow.setVisibility(View.VISIBLE);
                refreshingIcon.clearAnimation();
                refreshingIcon.setVisibility(View.GONE);
                footerText.setText(R.string.news_pullup_to_load);
                footerArrow.setRotation(0.0F);
                footerArrow.setVisibility(View.VISIBLE);
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
                break;
            case 1:
                headerText.setText(R.string.news_release_to_refresh);
                headerArrow.setRotation(180.0F);
                break;
            case 2:
                headerArrow.setVisibility(View.GONE);
                refreshingIcon.setVisibility(View.VISIBLE);
                refreshingIcon.startAnimation(headerAnimation);
                headerText.setText(R.string.news_refreshing);
                break;
            case 3:
                footerText.setText(R.string.news_release_to_load);
                footerArrow.setRotation(180.0F);
                break;
            case 4:
                footerArrow.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(footerAnimation);
                footerText.setText(R.string.news_loading);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshView = getChildAt(0);
        contentView = getChildAt(1);
        loadMoreView = getChildAt(2);
        headerArrow = refreshView.findViewById(R.id.news_pull_arrow);
        refreshingIcon = refreshView.findViewById(R.id.news_refreshing_icon);
        headerText = (TextView) refreshView.findViewById(R.id.news_refresh_state);
        footerArrow = loadMoreView.findViewById(R.id.news_pullup_arrow);
        loadingIcon = loadMoreView.findViewById(R.id.news_loading_icon);
        footerText = (TextView) loadMoreView.findViewById(R.id.news_load_state);
        setState(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                isTouching = true;
                moveTimer.stopTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's move, so the pull feels heavier than a scroll.
                float dy = (ev.getY() - lastY) / 2.0F;
                lastY = ev.getY();
                PullCheck pullCheck = (PullCheck) contentView;
                if (headerOffset > 0.0F || (dy > 0.0F && footerOffset == 0.0F && state != 4 && pullCheck.canPullDown())) {
                    headerOffset = Math.max(0.0F, Math.min(getMeasuredHeight(), headerOffset + dy));
                    if (state == 0 && headerOffset >= refreshThreshold)
                        setState(1);
                    else if (state == 1 && headerOffset < refreshThreshold)
                        setState(0);
                } else if (footerOffset < 0.0F || (dy < 0.0F && state != 2 && pullCheck.canPullUp())) {
                    footerOffset = Math.min(0.0F, Math.max(-getMeasuredHeight(), footerOffset + dy));
                    if (state == 0 && -footerOffset >= loadMoreThreshold)
                        setState(3);
                    else if (state == 3 && -footerOffset < loadMoreThreshold)
                        setState(0);
                }
                if (headerOffset > 0.0F || footerOffset < 0.0F) {
                    requestLayout();
                    // While pulling, the content gets no move (no scroll, no click).
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                if (state == 1) {
                    setState(2);
                    if (listener != null)
                        listener.onRefresh(this);
                } else if (state == 3) {
                    setState(4);
                    if (listener != null)
                        listener.onLoadMore(this);
                }
                finishRefreshing();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!thresholdsRead) {
            refreshThreshold = refreshView.getMeasuredHeight();
            loadMoreThreshold = loadMoreView.getMeasuredHeight();
            thresholdsRead = true;
        }
        // The header sits right above the content and the footer right below it, both moved by
        // the pulled distance.
        int offset = (int) (headerOffset + footerOffset);
        int contentBottom = offset + contentView.getMeasuredHeight();
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        contentView.layout(0, offset, contentView.getMeasuredWidth(), contentBottom);
        loadMoreView.layout(0, contentBottom, loadMoreView.getMeasuredWidth(), contentBottom + loadMoreView.getMeasuredHeight());
    }
}
