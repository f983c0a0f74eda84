/*
 * Handles the two buttons of the timed-reload setup dialog. Cancel only dismisses the dialog.
 * Start validates the entered period in seconds, schedules a ReloadTimerTask on a new Timer,
 * attaches the floating stop button as an overlay window and closes the dialog. A click on the
 * floating button then leads to the stop dialog through FloatingButtonClickListener.
 */
package com.garralia.ui2;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.QingBrowser.R;

import java.util.Timer;

class ReloadScheduleClickListener implements View.OnClickListener {
    // 外部管理器引用
    final ReloadScheduleManager reloadManager;

    /*
    * 重载控制按钮事件监听器
    * */
    ReloadScheduleClickListener(ReloadScheduleManager _reloadManager) {
        super();
        // 获取外围引用
        reloadManager = _reloadManager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_schdule_cancle: {
                // 仅仅关闭Dialog
                reloadManager.reloadDialog.dismiss();
                break;
            }
            case R.id.reload_schdule_start: {
                // Blank input does nothing and leaves the dialog open.
                if (!reloadManager.timeInput.getText().toString().trim().equals("")) {
                    // 获取重载时间(单位秒)
                    long period = Long.valueOf(reloadManager.timeInput.getText().toString());
                    // Only 5 to 1800 seconds are accepted; outside that range a toast is shown and
                    // the dialog stays open.
                    if (period > 1800 || period < 5) {
                        reloadManager.browser.toaster.showToast(reloadManager.browser.resources.getString(R.string.reload_timer_notallow));
                    } else {
                        // 每间隔一段时间发送重载消息，ms为单位
                        reloadManager.timer = new Timer();
                        reloadManager.timerTask = new ReloadTimerTask(ReloadScheduleClickListener.this);
                        // A delay of 0 fires the first reload at once, then every period*1000 ms,
                        // so an input of 30 gives 30000 ms.
                        reloadManager.timer.schedule(reloadManager.timerTask, 0, period * 1000);
                        // 添加浮动按钮
                        if (reloadManager.floatButton == null) {
                            reloadManager.floatButton = new Button(reloadManager.context);
                            reloadManager.floatParams = new WindowManager.LayoutParams();
                            reloadManager.floatParams.width = reloadManager.browser.dpToPx(50);
                            reloadManager.floatParams.height = reloadManager.browser.dpToPx(50);
                            // 透明度
                            reloadManager.floatParams.alpha = 0.8f;
                            reloadManager.floatParams.gravity = Gravity.LEFT | Gravity.TOP;
                            // API 19 and above use TYPE_TOAST for the overlay, and older releases
                            // use TYPE_PHONE.
                            if (reloadManager.getSdkVersion() >= 19) {
                                reloadManager.floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                            } else {
                                reloadManager.floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            reloadManager.floatParams.format = PixelFormat.TRANSLUCENT;
                            // FLAG_NOT_FOCUSABLE keeps key input going to the browser window under
                            // the button. With LEFT|TOP gravity the button sits 10 px from the
                            // left and 100 px from the top.
                            reloadManager.floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            // 显示的位置
                            reloadManager.floatParams.x = 10;
                            reloadManager.floatParams.y = 100;
                            reloadManager.floatButton.setBackgroundResource(R.drawable.tool_reload_schdule);
                        }
                        reloadManager.floatButton.setOnClickListener(new FloatingButtonClickListener(ReloadScheduleClickListener.this));
                        reloadManager.windowManager.addView(reloadManager.floatButton, reloadManager.floatParams);
                        reloadManager.reloadDialog.dismiss();
                    }
                }
                break;
            }
        }
    }
}
