/*
 * Colors the status bar on KitKat and later. It makes the bar translucent with a window flag and
 * places a SystemBarTint view behind it that shows a color or drawable resource. showTint and
 * replaceTint each build a new SystemBarTint on the held activity, while hideTint hides only the
 * latest one. On older releases all three do nothing.
 */
package com.garralia.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色的类
 *
 */
public class StatusBarTint {

    //上下文对象
    private Activity activity;

    //系统状态栏辅助类
    private SystemBarTint tintHelper;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    /**
     * 透明状态栏
     *
     * @param on       是否开启
     * @param activity 当前页面
     */
    private void setTranslucentFlag(boolean on, Activity activity) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {

            winParams.flags |= bits;
        } else {

            // Clearing with AND against the complement leaves every other window flag as it was.
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);

    }

    /**
     * 隐藏TINT
     */
    public void hideTint() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tintHelper != null) {

            tintHelper.setTintVisible(false);
        }
    }

    /**
     * 显示TINT
     *
     * @param tintResId 状态栏背景的资源id（颜色或图片）
     */
    public void showTint(int tintResId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The flag must be set before SystemBarTint is built, because its constructor reads
            // FLAG_TRANSLUCENT_STATUS to decide whether to add a status-bar view at all.
            setTranslucentFlag(true, activity);
            tintHelper = new SystemBarTint(activity);
            tintHelper.setTintVisible(true);
            tintHelper.setTintResource(tintResId);

        }

    }

    /**
     * 当状态栏和主题背景图不一致时，替换状态栏
     *
     * @param tintResId 新的图片id
     */
    public void replaceTint(int tintResId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (tintHelper != null) {

                // The previous tint view is hidden, so only the new one added on top shows.
                tintHelper.setTintVisible(false);
            }
            setTranslucentFlag(true, activity);
            tintHelper = new SystemBarTint(activity);
            tintHelper.setTintVisible(true);
            tintHelper.setTintResource(tintResId);


        }

    }

}
