/*
 * Draws a copy of the last header tagged "sticky" that has scrolled above the top edge, pinned to
 * the top of the visible area. onLayout rebuilds the list of tagged, visible views by walking the
 * whole tree, but only once setStickyPosition has given a non-negative position. onLayout and
 * onScrollChanged both recompute which header is pinned and its offset. dispatchDraw paints that
 * header over the normal content. A StickyRefresher is posted on attach and removed on detach.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 吸顶ScrollView：标记为"sticky"的标题滚过顶部后固定画在顶部，直到下一个标题把它顶上去。
 */
public class StickyScrollView extends ScrollView {
    
    //当前固定在顶部的标题
    View stickyChild;
    //固定标题的纵向偏移（被下一个标题顶上去时为负）
    int stickyOffset;
    //最近一个标题在列表中的位置，-1表示还没有标题
    private int stickyPosition = -1;
    //所有标记为"sticky"的View
    private ArrayList<View> stickyViews = new ArrayList<View>();
    private StickyRefresher refresher = new StickyRefresher(this);
    
    public StickyScrollView(Context context) {
        super(context);
    }
    
    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // 列表绑定了一个标题；布局时查找标题
    public void setStickyPosition(int position) {
        stickyPosition = position;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on every layout so that headers added, removed or hidden since the last pass are
        // picked up; while stickyPosition is -1 the list stays empty and nothing is pinned.
        stickyViews.clear();
        if (stickyPosition >= 0) {
            findStickyViews(this);
        }
        updateStickyChild();
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyChild();
    }
    
    private void findStickyViews(View view) {
        // Calling equals on the literal skips a null tag; a hidden header is skipped, but its
        // children are still searched.
        if ("sticky".equals(view.getTag()) && view.getVisibility() == View.VISIBLE) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }
    
    // View在滚动内容中的位置，top为false时取左边
    private int getContentOffset(View view, boolean top) {
        int offset = 0;
        // Sums the tops (or lefts) of each view up to this one, giving a position in the scrolled
        // content: a header at top 40 inside a child at top 300 is at 340. Scrolling of nested
        // containers is not included.
        while (view != this && view != null) {
            offset += top ? view.getTop() : view.getLeft();
            view = view.getParent() instanceof View ? (View)view.getParent() : null;
        }
        return offset;
    }
    
    private void updateStickyChild() {
        stickyChild = null;
        stickyOffset = 0;
        int scrollY = getScrollY();
        for (View view : stickyViews) {
            int top = getContentOffset(view, true);
            // Only headers strictly above the scroll position count, so a header exactly at the
            // top edge is drawn normally, not pinned.
            if (top < scrollY) {
                // Of all headers above the edge the lowest one wins, so scrolling past a second
                // header replaces the first.
                if (stickyChild == null || top > getContentOffset(stickyChild, true)) {
                    stickyChild = view;
                }
            }
        }
        if (stickyChild == null) {
            return;
        }
        // 下一个标题进入顶部区域时把固定标题顶上去
        for (View view : stickyViews) {
            int top = getContentOffset(view, true) - scrollY;
            // A header inside the band of the pinned header's height pushes it up: a pinned height
            // of 60 with the next header 20 px below the top gives an offset of 20 - 60 = -40.
            // Math.min keeps the largest push when several headers are in the band.
            if (top >= 0 && top < stickyChild.getHeight()) {
                stickyOffset = Math.min(stickyOffset, top - stickyChild.getHeight());
            }
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyChild != null) {
            canvas.save();
            // The canvas here is in content coordinates, so adding getScrollY keeps the copy at
            // the visible top.
            canvas.translate(getContentOffset(stickyChild, false), getScrollY() + stickyOffset);
            // Clipping to the header's size keeps its drawing from spilling into the content
            // below.
            canvas.clipRect(0, 0, stickyChild.getWidth(), stickyChild.getHeight());
            stickyChild.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so the refresher runs later from the view's message queue rather than during
        // attach.
        post(refresher);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Removing it on detach keeps a still-posted refresher from running after the view has
        // left the window.
        removeCallbacks(refresher);
        super.onDetachedFromWindow();
    }
}
