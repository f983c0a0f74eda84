/*
 * Owns the timed-reload feature: a setup dialog that starts a periodic reload, and a stop dialog
 * reached from a floating overlay button. toggleReloadTimer is the entry point: with no running
 * timer it themes and shows the setup dialog, otherwise it cancels the timer and removes the
 * overlay. A started timer posts messages to a Handler whose callback reloads the current WebView,
 * so the reload runs on the handler's thread rather than the Timer thread. The non-private fields
 * are shared with the listener classes in this package, which read and replace timer, timerTask,
 * floatButton and the dialogs directly.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.GestureWebView;
import com.garralia.theme.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

class ReloadScheduleManager {
    // 外部QingBrowser引用
    final QingBrowser browser;
    // 顶部上下文
    Context context;
    // 计时器
    Timer timer;
    // 计时任务
    TimerTask timerTask;
    //  Dialog对象
    AlertDialog reloadDialog, stopDialog;
    // 处理器
    Handler handler;
    // 显示管理器
    WindowManager windowManager;
    // 设置重载View
    private View reloadView, stopView;
    // 设置重载布局
    private LinearLayout reloadLayout;
    // 重载标题TextView
    private TextView setText;
    // 重载提示TextView
    private TextView tipsText;
    // 重载时间TextView
    private TextView timeLabel;
    // 时间输入
    EditText timeInput;
    // 开始/取消按钮
    private Button startButton, cancelButton;
    // 重载事件监听器
    private ReloadScheduleClickListener clickListener;
    // Dialog构造器
    private AlertDialog.Builder reloadBuilder, stopBuilder;
    // 当前重载的WebView
    GestureWebView reloadTarget;
    // 浮动按钮对象
    Button floatButton;
    // 浮动按钮显示布局
    WindowManager.LayoutParams floatParams;

    // 弹窗布局
    private RelativeLayout titleLayout;
    // 停止按钮
    private Button yesButton, noButton;
    // 停止图标
    private TextView titleIcon;
    // 停止提示
    private TextView messageText;
    // 停止标题
    private TextView titleText;

    /*
    * 构造器
    * 传入QingBrowser实例
    * */
    public ReloadScheduleManager(QingBrowser _browser, Context _context) {
        // The Handler is created with no Looper argument, so it binds to the Looper of the
        // constructing thread, which must have one. initReloadDialog runs last because it needs
        // browser and context already set.
        super();
        // 获取外围类实例
        browser = _browser;
        // 实例化处理器
        handler = new Handler(new ReloadHandlerCallback(ReloadScheduleManager.this));
        // 获取上下文
        context = _context;
        // 获取窗口管理器
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 初始化Dialog
        initReloadDialog(QingBrowser.nightMode);
    }

    /*
    * 实例化重载Dialog对象
    * */
    private void initReloadDialog(boolean nightMode) {
        // 重载Dialog View
        reloadView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reload_schdule_window, null, false);
        // The setup views are looked up once and kept in fields so toggleReloadTimer can recolor
        // them for the current theme each time the dialog opens.
        reloadLayout = reloadView.findViewById(R.id.reload_schdule_window_layout);
        setText = reloadView.findViewById(R.id.reload_schdule_set_text);
        tipsText = reloadView.findViewById(R.id.reload_schdule_set_tips);
        timeInput = reloadView.findViewById(R.id.reload_schdule_time_set);
        timeLabel = reloadView.findViewById(R.id.reload_schdule_time);
        startButton = reloadView.findViewById(R.id.reload_schdule_start);
        cancelButton = reloadView.findViewById(R.id.reload_schdule_cancle);
        // 设置显示
        setText.setText(browser.resources.getString(R.string.reload_timer_set));
        tipsText.setText(browser.resources.getString(R.string.reload_timer_tips));
        timeLabel.setText(browser.resources.getString(R.string.reload_timer_time));
        startButton.setText(browser.resources.getString(R.string.reload_timer_begin));
        cancelButton.setText(browser.resources.getString(R.string.cancle));
        // 设置监听
        clickListener = new ReloadScheduleClickListener(ReloadScheduleManager.this);
        // One listener instance serves both buttons and tells them apart by view id.
        startButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // 重载Dialog构造器
        reloadBuilder = new AlertDialog.Builder(context);
        // 设置Dialog的View
        reloadDialog = reloadBuilder.create();
        // setView with zero spacing lets the inflated layout fill the dialog, and this one dialog
        // is reused for every start.
        reloadDialog.setView(reloadView, 0, 0, 0, 0);
    }

    /*
    * 实例化弹窗对象
    * */
    final void initStopDialog() {
        // 创建自定义对话框
        stopView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_show_location, null, false);
        // 按钮
        titleLayout = stopView.findViewById(R.id.located_title_layout);
        yesButton = stopView.findViewById(R.id.located_yes);
        noButton = stopView.findViewById(R.id.located_no);
        // 图标
        titleIcon = stopView.findViewById(R.id.located_title_icon);
        messageText = stopView.findViewById(R.id.located_messege);
        titleText = stopView.findViewById(R.id.located_title);

        // 设置按钮监听
        yesButton.setOnClickListener(new StopReloadConfirmListener(ReloadScheduleManager.this));
        // initStopDialog builds a new view, dialog and pair of listeners on every call, so each
        // floating-button click gets a fresh stop dialog; showStopDialog depends on the views
        // created here.
        noButton.setOnClickListener(new StopReloadCancelListener(ReloadScheduleManager.this));

        // 停止弹窗构造器
        stopBuilder = new AlertDialog.Builder(context);
        // 创建Dialog
        stopDialog = stopBuilder.create();
        stopDialog.setView(stopView, 0, 0, 0, 0);
    }

    /*
    * 显示停止计时的弹窗
    * */
    final void showStopDialog() {
        // 背景
        titleLayout.setBackgroundResource(QingBrowser.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
        // 消息
        titleIcon.setBackgroundResource(R.drawable.alert_icon);
        messageText.setText(browser.resources.getString(R.string.reload_timer_stop_tips));
        // 标题
        titleText.setText(browser.resources.getString(R.string.reload_timer_stop));
        // 内容加载
        yesButton.setText(browser.resources.getString(R.string.confirm));
        noButton.setText(browser.resources.getString(R.string.cancle));
        // 设置按钮背景
        yesButton.setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night : R.drawable.confirm_btn_day_style);
        noButton.setBackgroundResource(R.drawable.cancle_btn_style);

        // 显示弹窗
        stopDialog.show();
        browser.toaster.log(2, "show", "ok");

        // Attributes are set after show() so the window exists; the stop dialog becomes 260 dp
        // wide, as tall as its content, and centered.
        WindowManager.LayoutParams layoutParams = stopDialog.getWindow().getAttributes();
        layoutParams.width = browser.dpToPx(260);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        stopDialog.getWindow().setAttributes(layoutParams);
    }

    /*
    * 切换计时器状态
    * */
    public void toggleReloadTimer() {
        // A non-null timer means a reload schedule is running, so this call stops it; otherwise it
        // opens the setup dialog.
        if (timer != null) {
            // 取消计时器
            timer.cancel();
            // purge drops the cancelled task from the Timer queue. Removing the floating button
            // relies on it having been added when the timer started.
            timer.purge();
            // 移除浮动按钮
            windowManager.removeView(floatButton);
            // Clearing timer makes the next toggle open the setup dialog again.
            timer = null;
            browser.toaster.showToast(browser.resources.getString(R.string.reload_timer_cancel));
        } else {
            // 设置按钮背景
            cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
            // 设置主题
            if (QingBrowser.nightMode) {
                // Night mode uses a dark gray panel and the night text color. The colors are
                // reapplied on every opening, so the dialog follows a theme change.
                reloadLayout.setBackgroundColor(Color.parseColor("#363636"));
                setText.setTextColor(browser.resources.getColor(R.color.night_text_color));
                tipsText.setTextColor(browser.resources.getColor(R.color.night_text_color));
                timeLabel.setTextColor(browser.resources.getColor(R.color.night_text_color));

                startButton.setBackgroundResource(R.drawable.confirm_btn_style_night);
            } else {
                reloadLayout.setBackgroundColor(Color.WHITE);
                setText.setTextColor(Color.BLACK);
                tipsText.setTextColor(Color.parseColor("#DCDCDC"));
                timeLabel.setTextColor(Color.BLACK);
                startButton.setBackgroundResource(R.drawable.confirm_btn_day_style);
            }

            // 显示Dialog
            reloadDialog.show();

            WindowManager.LayoutParams layoutParams = reloadDialog.getWindow().getAttributes();
            // The setup dialog is sized to 300 dp wide after show(), with its height wrapping the
            // content.
            layoutParams.width = browser.dpToPx(300);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            reloadDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /*
    * 获取系统API版本
    * */
    public int getSdkVersion() {
        // Callers compare this value with 19 to pick the overlay window type.
        return Build.VERSION.SDK_INT;
    }

    /*
    * 取消该任务
    * */
    public void cancelTimer() {
        // Unlike toggleReloadTimer, this stops the timer but leaves the timer field set and the
        // floating button attached. A later toggleReloadTimer call therefore still takes the
        // cancel branch and removes the button.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
