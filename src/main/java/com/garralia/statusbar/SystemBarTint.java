/*
 * Adds plain colored views to the activity's decor view, to sit under a translucent status bar and
 * navigation bar, sized from the library's SystemBarConfig. The constructor works out which bars
 * are translucent from the theme attributes and the window flags, then adds hidden views only for
 * those bars. setTintVisible and setTintResource later act on the status-bar view alone, and only
 * when it was added.
 */
package com.garralia.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.readystatesoftware.systembartint.SystemBarTintManager.SystemBarConfig;

import java.lang.reflect.Method;

/**
 * 设置系统状态栏颜色
 *
 */
public class SystemBarTint {

    /**
     * 属性标志位
     **/
    static String mainKeysProperty;

    //初始化存储属性值
    static {
        // Reads the qemu.hw.mainkeys system property once, through reflection on the hidden
        // SystemProperties class; any failure, such as a missing class or method, leaves the value
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                //加载系统属性类
                Class<?> sp = Class.forName("android.os.SystemProperties");
                //获取指定字符串常量属性值函数（属性标志位）
                Method method = sp.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                //获取主按键底层属性标志
                mainKeysProperty = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                //若出现异常，则属性值为空
                mainKeysProperty = null;
            }

        }

    }

    //状态栏view
    private View statusBarView;

    //底部导航栏view
    private View navBarView;

    //是否透明状态栏
    private boolean translucentStatus;

    //是否透明底部导航栏
    private boolean translucentNav;

    //是否显示
    private boolean visible;

    //状态栏设置信息
    private final SystemBarConfig config;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Indexes 0 and 1 of the TypedArray follow the order of this attribute array, so
            // getBoolean(0) reads the status attribute and getBoolean(1) the navigation one;
            // recycling in finally returns the array even if a read throws.
            TypedArray typedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});

            try {
                this.translucentStatus = typedArray.getBoolean(0, false);
                this.translucentNav = typedArray.getBoolean(1, false);
            } finally {
                typedArray.recycle();
            }

            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // A flag already set on the window counts as translucent even when the theme says
            // otherwise; StatusBarTint sets FLAG_TRANSLUCENT_STATUS just before constructing this
            // object.
            if ((winParams.flags & bits) != 0) {
                this.translucentStatus = true;
            }

            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                this.translucentNav = true;
            }
        }

        this.config = new SystemBarTintManager(activity).getConfig();
        // If the device has no navigation bar, no navigation view is added, whatever the theme or
        // flags say.
        if (!this.config.hasNavigtionBar()) {
            this.translucentNav = false;
        }

        if (this.translucentStatus) {
            this.addStatusBarView(activity, decorViewGroup);
        }

        if (this.translucentNav) {
            this.addNavBarView(activity, decorViewGroup);
        }

    }

    /**
     * 设置状态栏
     */
    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        this.statusBarView = new View(context);
        // The view is as tall as the status bar, and gravity TOP pins it to the top edge of the
        // decor frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the navigation bar is at the side rather than the bottom, the right margin keeps
        // the status view from running under it.
        if (this.translucentNav && !this.config.isNavigationAtBottom()) {
            params.rightMargin = this.config.getNavigationBarWidth();
        }

        this.statusBarView.setLayoutParams(params);
        this.statusBarView.setBackgroundColor(SystemBarTintManager.DEFAULT_TINT_COLOR);
        // Both views start GONE; setTintVisible is what shows the status view.
        this.statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(this.statusBarView);
    }

    /**
     * 设置导航栏
     */
    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        this.navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // A bottom navigation bar gets a full-width strip as tall as the bar; a side bar gets a
        // full-height strip as wide as the bar, on the right.
        if (this.config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(this.config.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }

        this.navBarView.setLayoutParams(params);
        this.navBarView.setBackgroundColor(SystemBarTintManager.DEFAULT_TINT_COLOR);
        this.navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(this.navBarView);
    }

    public void setTintResource(int resId) {
        // statusBarView exists only when the status bar was translucent at construction, so this
        // guard also avoids touching a view that was never created.
        if (this.translucentStatus) {
            this.statusBarView.setBackgroundResource(resId);
        }

    }

    public void setTintVisible(boolean visible) {
        // The flag is stored even when there is no view to change.
        this.visible = visible;
        if (this.translucentStatus) {
            this.statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
}
