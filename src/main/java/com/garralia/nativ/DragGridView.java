/*
 * Adds long-press drag reordering to a GridView for every item except the first and last.
 * dispatchTouchEvent records the down point and picks the item under it. It snapshots that item as
 * a bitmap and posts longPressRunnable after one second; the post is cancelled on release or when
 * the finger leaves the item. This class never calls startDrag or sets isDragging to true itself.
 * Once both are set, onTouchEvent consumes the gesture, moves a floating ImageView in the
 * WindowManager and hides the slot under the finger. It reports each move to
 * DragListener.onItemMoved but does not change the adapter data.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 支持长按拖拽item的GridView，首项和末项不可拖拽
 */

public class DragGridView extends GridView{
    
    private WindowManager windowManager;
    //上下文
    private Context context ;
    //浮动拖拽图片在WindowManager中的布局参数
    private WindowManager.LayoutParams windowParams;
    //拖动的图片对象
    private ImageView dragImageView;
    //拖动的View对象
    View dragItemView;
    //按下的位置
    int downY;
    int downX;
    //偏移量
    private int offsetX;
    /**
     * The finger's offset from the item's top-left corner keeps the grab point under the finger;
     * an item at left 100 touched at x 130 gives offsetX 30, so moving to x 250 places the image
     * at 220 plus the grid's getX().
     */
    private int offsetY;
    //拖动时手指的位置
    int moveY;
    int moveX;
    // 当前拖动item的位置
    int dragPosition;
    // 是否正在拖拽
    boolean isDragging = false;
    // 滚动的界限
    int upperScrollEdge;
    /**
     * Set on each accepted ACTION_DOWN to a quarter and three quarters of the grid height, e.g.
     * 200 and 600 for an 800-pixel grid.
     */
    int lowerScrollEdge;
    // 用于处理滚动的handler
    Handler handler = new Handler();
    // 长按触发拖拽的延迟
    private long longPressDelay = 1000;
    private DragListener itemChangeListener;//drag监听
    
    //长按拖动的Item的图片
    Bitmap dragBitmap;
    
    public DragGridView(Context context) {
        this(context, null);
    }
    
    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    // 长按后的Runnable
    private Runnable longPressRunnable = new LongPressRunnable(this);
    
    // 滚动的Runnable
    Runnable scrollRunnable = new DragScrollRunnable(this);
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();
                downY = (int)ev.getY();
                // INVALID_POSITION means the touch hit no item, e.g. empty space after the last
                // cell.
                dragPosition = pointToPosition(downX, downY);
                // 如果不是允许被拖拽的项则直接处理触摸事件
                if (dragPosition == getAdapter().getCount() - 1 || dragPosition == 0 || dragPosition == INVALID_POSITION) {
                    // First, last and empty-space touches go straight to GridView with no long
                    // press scheduled and no snapshot taken.
                    return super.dispatchTouchEvent(ev);
                }
                
                // 延迟后向Handler投递要执行的任务
                handler.postDelayed(longPressRunnable, longPressDelay);
                
                // item view
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position; position 12 with 8 first visible is child 4.
                offsetY = downY - dragItemView.getTop();
                offsetX = downX - dragItemView.getLeft();
                
                // 上方滚动边界
                upperScrollEdge = getHeight() / 4;
                // 下方滚动边界
                lowerScrollEdge = getHeight() * 3 / 4;
                
                //生成被拖拽item的映像
                dragItemView.setDrawingCacheEnabled(true);
                // A copy is taken because the cache bitmap is released by destroyDrawingCache on
                // the next line.
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                dragItemView.destroyDrawingCache();
                
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger before the delay ends cancels the pending long press, so no
                // drag starts.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果不是允许被拖拽的项则直接处理触摸事件
                if (dragPosition == INVALID_POSITION || dragPosition == getAdapter().getCount() - 1 || dragPosition == 0) {
                    // Same check as on ACTION_DOWN, because dragPosition still holds the value
                    // from that touch.
                    return super.dispatchTouchEvent(ev);
                }
                // The moveX/moveY fields are not updated here.
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                // 手指移出按下的item则取消长按
                if (!isInsideView(dragItemView, x, y)) {
                    // Bounds and event coordinates are both in grid space, so leaving the pressed
                    // item's rectangle cancels the long press.
                    handler.removeCallbacks(longPressRunnable);
                }
                
                break;
        
        }
        
        // Every accepted event still reaches GridView, so scrolling and clicks work until a drag
        // takes over in onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event during a drag keeps the grid from scrolling or firing
        // clicks under the floating image.
        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int)ev.getX();
                    moveY = (int)ev.getY();
                    
                    // 拖动item
                    moveDragView(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                    // drag结束，显示原来拖动的item
                    endDrag();
                    // Cleared after endDrag so later touches are again handled by GridView.
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    isDragging = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
    
    // 显示拖动item的浮动图片
    void startDrag(Bitmap bitmap, int x, int y) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Same formula as moveDragView, so the image first appears exactly where later moves put
        // it.
        windowParams.x = x - offsetX + (int)this.getX();
        windowParams.y = y - offsetY + (int)this.getY();
        
        windowParams.alpha = 1f;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The floating image takes neither focus nor touches, so events keep arriving at the grid
        // beneath it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragImageView = new ImageView(context);
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, windowParams);
    }
    
    // 移动拖动的Item
    private void moveDragView(int x, int y) {
        windowParams.x = x - offsetX + (int)this.getX();
        windowParams.y = y - offsetY + (int)this.getY();
        // Each move also posts scrollRunnable again on the handler, after the swap check.
        windowManager.updateViewLayout(dragImageView, windowParams);
        
        // 得到手指经过的Item，交换两个Item
        onDragPositionChanged(x, y);
        
        // handler转去scrollRunnable
        handler.post(scrollRunnable);
    }
    
    // 结束拖动的Item
    private void endDrag() {
        // The item's final slot becomes visible again before the floating image is removed.
        this.getChildAt(dragPosition - this.getFirstVisiblePosition()).setVisibility(View.VISIBLE);// 显示item
        removeDragView();
    }
    
    // 移除拖动的Item
    private void removeDragView() {
        // The null check keeps a second call from removing an already removed view.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
    
    // 拖动item的位置改变了
    final void onDragPositionChanged(int x, int y) {
        int newPosition = this.pointToPosition(x, y);
        
        // Only a different movable item counts; moving over the first, last or empty space keeps
        // the current slot.
        if (newPosition != dragPosition && newPosition != INVALID_POSITION && newPosition != this.getAdapter().getCount() - 1 && newPosition != 0) {
            // Dragging from 3 over 5 hides child 5, shows child 3, reports onItemMoved(3, 5), and
            // sets dragPosition to 5.
            this.getChildAt(newPosition - this.getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
            this.getChildAt(dragPosition - this.getFirstVisiblePosition()).setVisibility(View.VISIBLE);
            if (itemChangeListener != null) {
                itemChangeListener.onItemMoved(dragPosition, newPosition);
            }
            dragPosition = newPosition;
        }
    }
    
    private boolean isInsideView(View v, int x, int y) {
        int left = v.getLeft();
        int top = v.getTop();
        
        // Edges count as inside, so a point exactly on the right or bottom border keeps the long
        // press alive.
        return x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight();
    }
    
    public void setOnItemChangeListener(DragListener listener) {
        // Holds one listener at a time; passing null stops the move reports.
        itemChangeListener = listener;
    }
    
}
