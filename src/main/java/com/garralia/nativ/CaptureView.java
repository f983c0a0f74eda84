/*
 * Lets the user drag out a selection rectangle over the view, and dims everything outside it.
 * onTouchEvent clamps each point to the view and rebuilds captureRect from the press point and the
 * current point. onDraw paints four mask bands around it plus a border. getCaptureRect, crop and
 * reset read or replace that same rectangle. An empty rectangle means idle, and then the whole
 * view counts as the selection.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 截图选区：拖动手指画出橡皮筋矩形，选区外变暗
 */
public class CaptureView extends View {
    
    //选区，空表示没有选区
    private Rect captureRect = new Rect();
    //选区外的蒙板
    private Paint maskPaint;
    //选区边框
    private Paint borderPaint;
    //按下的位置
    private int startX;
    private int startY;
    
    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        maskPaint.setColor(0x99000000);
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 选区限制在View之内
        int x = Math.max(0, Math.min((int)event.getX(), getWidth()));
        // As with x: y = -30 becomes 0, and y = 620 on a 500 px tall view becomes 500.
        int y = Math.max(0, Math.min((int)event.getY(), getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                // A new press drops the old selection, so a tap without movement leaves the view
                // idle.
                captureRect.setEmpty();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // min and max normalise the corners so dragging up or left works: a press at (200,
                // 300) with the finger at (50, 100) gives left 50, top 100, right 200, bottom 300.
                // A purely horizontal or vertical drag yields an empty Rect and so counts as idle.
                captureRect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                break;
        }
        invalidate();
        // Returning true keeps MOVE and UP for this gesture coming to this view.
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isIdle()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Top band across the full width, then the bottom band, then left and right bands limited
        // to the selection's rows, so the four do not overlap and the mask is applied only once
        // per pixel.
        canvas.drawRect(0, 0, width, captureRect.top, maskPaint);
        canvas.drawRect(0, captureRect.bottom, width, height, maskPaint);
        canvas.drawRect(0, captureRect.top, captureRect.left, captureRect.bottom, maskPaint);
        canvas.drawRect(captureRect.right, captureRect.top, width, captureRect.bottom, maskPaint);
        canvas.drawRect(captureRect, borderPaint);
    }
    
    // 选区（View坐标）；没有选区时为整个View
    public Rect getCaptureRect() {
        if (isIdle()) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        // Returns a copy, so callers cannot change the selection held here.
        return new Rect(captureRect);
    }
    
    // 全图：选中整个View
    public void crop() {
        captureRect.set(0, 0, getWidth(), getHeight());
        invalidate();
    }
    
    public boolean isIdle() {
        return captureRect.isEmpty();
    }
    
    public void reset() {
        captureRect.setEmpty();
        invalidate();
    }
}
