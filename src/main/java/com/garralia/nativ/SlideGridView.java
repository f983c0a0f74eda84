/*
 * Lets a grid item be dragged vertically. When the item is released far enough away, it animates
 * off the grid, and a SlideOutRunnable resets it and reports its position to removeListener.
 * onInterceptTouchEvent records the press and the item under it, then claims the gesture once a
 * move is mostly vertical and beyond the touch slop. onTouchEvent then moves the item with the
 * finger and decides what happens on release. initialize must be called first, or slideDistance
 * and touchSlop stay 0.
 */
package com.garralia.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可上下滑动删除item的GridView：item被纵向拖过设定距离后滑出，并通知removeListener
 */
public class SlideGridView extends GridView {
    
    //滑出所需的纵向距离
    private int slideDistance;
    //判定为滑动的最小距离
    private int touchSlop;
    //删除监听
    ItemRemoveListener removeListener;
    //按下的位置
    private int downX;
    private int downY;
    //被滑动的item及其位置
    private View slideItemView;
    private int slidePosition;
    //是否正在滑动item
    private boolean isSliding = false;
    
    public SlideGridView(Context context) {
        super(context);
    }
    
    public SlideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void initialize(Context context, int distance) {
        slideDistance = distance;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void setRemoveListener(ItemRemoveListener listener) {
        removeListener = listener;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();
                downY = (int)ev.getY();
                isSliding = false;
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index, so position 14 with first visible 12 is
                // child 2.
                slidePosition = pointToPosition(downX, downY);
                slideItemView = slidePosition == INVALID_POSITION ? null
                        : getChildAt(slidePosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs((int)ev.getX() - downX);
                int deltaY = Math.abs((int)ev.getY() - downY);
                // A vertical move past the touch slop takes the item from its click listener.
                if (slideItemView != null && deltaY > touchSlop && deltaY > deltaX) {
                    isSliding = true;
                    // Stops ancestors such as a scroll container from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent, and a cancel
                    // to the child under the finger.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches not claimed as a slide get the normal grid handling.
        if (!isSliding) {
            return super.onTouchEvent(ev);
        }
        // Signed offset from the press; positive means downward.
        int deltaY = (int)ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                slideItemView.setTranslationY(deltaY);
                break;
            case MotionEvent.ACTION_UP:
                isSliding = false;
                // Only a release beyond slideDistance removes the item: with slideDistance 150, a
                // drag of -200 flies up and out, while a drag of 100 springs back.
                if (Math.abs(deltaY) > slideDistance) {
                    // 滑出后删除
                    slideItemView.animate().translationY(deltaY > 0 ? getHeight() : -getHeight())
                            .setDuration(200).withEndAction(new SlideOutRunnable(this, slideItemView, slidePosition));
                } else {
                    slideItemView.animate().translationY(0).setDuration(200);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                // A cancelled gesture springs back and never removes the item.
                slideItemView.animate().translationY(0).setDuration(200);
                break;
        }
        return true;
    }
}
