/*
 * Draws a filled circle with an arc and a centred percentage label, moving the shown value one
 * step per frame toward a target. setTargetPercent stores the target and invalidates. Each onDraw
 * draws the current percent, moves it 1 toward the target and schedules another draw 10 ms later,
 * until the two match. radius drives both measurement and drawing; when it is 0, the drawing
 * radius comes from the view size.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 百分比圆环：实心圆上画出占360°的percent%的圆弧，中间显示百分比。显示值逐帧走向目标值。
 */
public class PercentageRing extends View {
    
    private Paint circlePaint;
    private Paint ringPaint;
    private Paint textPaint;
    private RectF ringRect = new RectF();
    //圆的半径（px），0时取View大小
    private int radius;
    //当前显示的百分比
    int percent;
    //目标百分比
    int targetPercent;
    
    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xff1e90ff);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xff4169e1);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
    
    public void setCircleBackground(int color) {
        circlePaint.setColor(color);
    }
    
    public void setRingColor(int color) {
        ringPaint.setColor(color);
    }
    
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }
    
    public void refresh() {
        invalidate();
    }
    
    public void setTargetPercent(int percent) {
        targetPercent = percent;
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's spec decide; with radius 0 the requested size is 0, so
        // only an EXACTLY spec gives the view a non-zero size.
        setMeasuredDimension(resolveSize(radius * 2, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is an eighth of the radius: for r = 80 it is 10 px, and the arc rect is inset
        // by half of it (5 px) so the stroke stays inside the circle.
        float stroke = r / 8;
        canvas.drawCircle(cx, cy, r, circlePaint);
        ringPaint.setStrokeWidth(stroke);
        ringRect.set(cx - r + stroke / 2, cy - r + stroke / 2, cx + r - stroke / 2, cy + r - stroke / 2);
        // 从12点方向顺时针
        canvas.drawArc(ringRect, -90, 360f * percent / 100, false, ringPaint);
        textPaint.setTextSize(r / 2.5f);
        // ascent is negative, so subtracting half of descent + ascent centres the glyphs
        // vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // 每帧向目标走1%
        if (percent != targetPercent) {
            // One step per 10 ms means going from 0 to 100 takes 100 draws, at least about a
            // second.
            percent += percent < targetPercent ? 1 : -1;
            postInvalidateDelayed(10);
        }
    }
}
