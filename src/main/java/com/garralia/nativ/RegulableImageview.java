/*
 * Displays a drawable through an image matrix, first fitted and centred inside a given area. One
 * finger then pans the image, and two fingers zoom it between the fit scale and four times that.
 * setViewSize computes fitScale and the starting matrix; onSizeChanged calls it with the laid-out
 * size when no positive size was given. Every move passes through keepInView before the matrix is
 * applied. canScrollHorizontally reports remaining pan room, so an enclosing pager waits while the
 * image can still move.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可调节的ImageView：图片先按setViewSize给出的大小居中适应，之后单指拖动、双指缩放。
 */
public class RegulableImageview extends ImageView {
    
    private Matrix matrix = new Matrix();
    private float[] values = new float[9];
    //适应的区域
    private int viewWidth;
    private int viewHeight;
    //适应时的缩放，也是最小缩放；最大为其4倍
    private float fitScale = 1f;
    //上次手指的位置和双指距离
    private float lastX;
    private float lastY;
    private float lastDistance;
    //是否在双指缩放（直到手指全部抬起）
    private boolean zooming = false;
    
    public RegulableImageview(Context context) {
        super(context);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }
    
    public RegulableImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }
    
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        Drawable drawable = getDrawable();
        // Without a drawable, or with any non-positive size, the area is still stored, but
        // fitScale and the matrix keep their previous values.
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit: a 1000x500 image in a 400x400 area gives
        // min(0.4, 0.8) = 0.4, drawn as 400x200.
        fitScale = Math.min((float)width / drawableWidth, (float)height / drawableHeight);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        // Centres the scaled image; with the example above the offsets are (0, 100).
        matrix.postTranslate((width - drawableWidth * fitScale) / 2, (height - drawableHeight * fitScale) / 2);
        setImageMatrix(matrix);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size of 0 given before layout is replaced by the laid-out size.
        if (viewWidth <= 0 || viewHeight <= 0) {
            setViewSize(w, h);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                // The starting pinch distance; later moves scale by distance / lastDistance.
                lastDistance = spacing(event);
                // 缩放时父View（如ViewPager）不要拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    if (event.getPointerCount() < 2) {
                        break;
                    }
                    float distance = spacing(event);
                    // A zero starting distance (two pointers at one spot) would divide by zero, so
                    // such a move only records the distance.
                    if (lastDistance > 0) {
                        matrix.getValues(values);
                        float scale = values[Matrix.MSCALE_X];
                        // Clamps the new absolute scale. Example: with fitScale 0.4, a current
                        // scale of 0.8 and fingers spreading from 100 to 300 px, 2.4 is cut to
                        // 1.6. MSCALE_X can stand for the scale because only uniform scales and
                        // translations are ever applied.
                        float newScale = Math.max(fitScale, Math.min(scale * distance / lastDistance, fitScale * 4));
                        // Applying the ratio newScale / scale (2 in the example) around the
                        // midpoint of the two fingers keeps that point fixed on screen.
                        matrix.postScale(newScale / scale, newScale / scale,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Runs after both pan and zoom, so every matrix that is applied keeps the edge
                // rules.
                keepInView();
                setImageMatrix(matrix);
                break;
        }
        return true;
    }
    
    // 图片小于区域的方向居中，大于区域的方向不留空白
    private void keepInView() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Centres along x: a 200 px wide image at left 30 in a 400 px area moves by (400 -
            // 200) / 2 - 30 = 70.
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // A wider image is pushed back so that its left edge sits at 0, or its right edge at
            // viewWidth, removing any gap.
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
    
    /**
     * Callers reach this only after checking that a drawable is set.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
    
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    // 放大后图片还能向该方向移动时，ViewPager不翻页
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        // The 1 px tolerance keeps rounding from holding the pager: an image whose left edge is at
        // -0.5 reports no room to the left.
        return direction < 0 ? rect.left < -1 : rect.right > viewWidth + 1;
    }
}
