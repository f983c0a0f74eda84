/*
 * Shows a small transparent popup of three coloured squares over an anchor view. show displays it
 * at once and starts the scale animation on the first square. While the anchor has no window
 * token, show instead posts a PendingShowRunnable, which clears pendingShow and calls show again.
 * dismiss removes a runnable that is still posted, so a dismissed indicator does not reappear
 * later. The animation's AnimationEndListener receives this instance.
 */
package com.garralia.nativ;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Random;

/**
 * 加载动画：浮在锚点View上的三个方块，每轮动画结束后由AnimationEndListener随机换色。
 */
public class BusyIndicator extends PopupWindow {
    //三个方块
    ImageView[] imageViews = new ImageView[3];
    //方块可用的背景，AnimationEndListener从前五个中随机选取
    int[] backgrounds = {android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.holo_red_light,
            android.R.color.holo_purple};
    Random random = new Random();
    //animations[0]在imageViews[0]上循环
    Animation[] animations = new Animation[1];
    //锚点尚未附着到窗口时等待显示的任务
    PendingShowRunnable pendingShow;
    
    public BusyIndicator(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // 16 dp rounded to whole pixels: at density 1.5 this is 24 + 0.5 = 24.5, truncated to 24,
        // and each margin is 24 / 4 = 6.
        int size = (int)(16 * context.getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            // nextInt(5) returns 0..4, so every index falls inside the five-entry backgrounds
            // array.
            imageViews[i].setBackgroundResource(backgrounds[random.nextInt(5)]);
            layout.addView(imageViews[i], params);
        }
        // Shrinks from full size to half on both axes around the square's own centre (pivots 0.5,
        // 0.5 relative to itself), over the 500 ms set below.
        animations[0] = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animations[0].setDuration(500);
        animations[0].setAnimationListener(new AnimationEndListener(this));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the squares are visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    // 在锚点View的中央显示
    public void show(View anchor) {
        // Without a window token the popup cannot be added yet, so it is shown once the anchor is
        // attached.
        if (anchor.getWindowToken() == null) {
            pendingShow = new PendingShowRunnable(this, anchor);
            anchor.post(pendingShow);
            return;
        }
        // The anchor supplies the window; Gravity.CENTER with offsets 0, 0 places the popup at the
        // centre of that window.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Only the first square is animated; the other two stay static.
        imageViews[0].startAnimation(animations[0]);
    }
    
    @Override
    public void dismiss() {
        // A show that is still waiting for its anchor is dropped as well.
        if (pendingShow != null) {
            // removeCallbacks must be called on the same view the runnable was posted to, which is
            // why the runnable keeps the anchor.
            pendingShow.anchor.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        super.dismiss();
    }
}
