/*
 * Dispatches clicks from the settings screen by view id. The targets are leaving the screen, the
 * cache-clearing dialog, a popup of user-agent choices, the default-app dialog, a message box, the
 * reset confirmation, or other activities. Each popup or dialog it builds is kept in a field of
 * OtherSettings rather than in a local variable. Nested listeners such as UserAgentClickListener,
 * DefaultAppClickListener and SettingsResetListener receive either the settings object or this
 * listener. The three AlertDialogs built here are themed from nightMode or the stored "theme"
 * index, and each is sized in dp after it is shown.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.ClearCacheDialog;
import com.garralia.theme.ScreenUtils;

class SettingsClickListener implements View.OnClickListener {
    final OtherSettings settings;
    /**
     * Used for dp conversion and the theme lookup in some branches; the other branches go through
     * settings, which is itself a Context.
     */
    Context context;

    public SettingsClickListener(OtherSettings settings, Context context){
        this.settings=settings;
        this.context=context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_main:
                // Result code 5 is handed back to the activity that started the settings screen
                // before it closes.
                settings.setResult(5);
                settings.finish();//返回页面
                break;
            case R.id.clear_app_cache:
                settings.clearCacheDialog = new ClearCacheDialog(settings);
                settings.clearCacheDialog.showDialog();
                break;
            case R.id.set_user_agent:
                String currentUa = settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("UA", "");
                // The array holds five buttons, so uaIds and OtherSettings.uaLabels need at least
                // five entries each. The array is rebuilt every time the popup opens.
                settings.uaButtons = new Button[5];
                View uaSelector = settings.getLayoutInflater().inflate(R.layout.ua_selector, null, false);
                for (int i = 0; i < settings.uaButtons.length; i++) {
                    settings.uaButtons[i] = (Button) uaSelector.findViewById(settings.uaIds[i]);
                    settings.uaButtons[i].setText(settings.res.getString(OtherSettings.uaLabels[i]));
                    settings.uaButtons[i].setOnClickListener(new UserAgentClickListener(settings));//点击事件
                    settings.uaButtons[i].setTextColor(settings.nightMode ? Color.parseColor("#87CEEB") : Color.BLACK);
                }
                // The stored UA string (empty when unset) is compared with four fixed strings to
                // highlight one of buttons 1–4. Anything else, including the empty default,
                // highlights button 0.
                if (currentUa.equals("Mozilla/5.0 (Linux; U; Android 4.0.1; ja-jp; Galaxy Nexus Build/ITL41D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30")) {
                    settings.uaButtons[1].setBackgroundColor(Color.parseColor("#00BFFF"));
                    settings.uaButtons[1].setTextColor(Color.WHITE);
                } else if (currentUa.equals("Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25")) {
                    settings.uaButtons[2].setBackgroundColor(Color.parseColor("#00BFFF"));
                    settings.uaButtons[2].setTextColor(Color.WHITE);
                } else if (currentUa.equals("Mozilla/5.0 (iPad; CPU OS 5_0_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A405 Safari/7534.48.3")) {
                    settings.uaButtons[3].setBackgroundColor(Color.parseColor("#00BFFF"));
                    settings.uaButtons[3].setTextColor(Color.WHITE);
                } else if (currentUa.equals("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0")) {
                    settings.uaButtons[4].setBackgroundColor(Color.parseColor("#00BFFF"));
                    settings.uaButtons[4].setTextColor(Color.WHITE);
                } else {
                    settings.uaButtons[0].setBackgroundColor(Color.parseColor("#00BFFF"));
                    settings.uaButtons[0].setTextColor(Color.WHITE);
                }
                // The popup width is 120 dp, converted to pixels for this screen.
                int width=new ScreenUtils(context).dpToPx(120.0F);
                // The final true argument makes the popup focusable, and its height follows the
                // content.
                settings.popup = new PopupWindow(uaSelector, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                settings.popup.setBackgroundDrawable(settings.nightMode ? settings.getResources().getDrawable(R.drawable.ua_selector_bg_night) : settings.getResources().getDrawable(R.drawable.ua_selector_bg));
                settings.popup.setOutsideTouchable(true);
                // The offsets put the popup's left edge at the anchor's right edge and lift it by
                // half the anchor's height, so its top sits at the anchor's vertical middle. For a
                // 200 × 80 px row the offset is (200, -40).
                settings.popup.showAsDropDown(v, v.getWidth(), -v.getHeight() / 2);
                break;
            case R.id.default_app:
                View defaultAppView = settings.getLayoutInflater().inflate(R.layout.default_app, null);
                TextView defaultAppTitle = (TextView) defaultAppView.findViewById(R.id.default_app_title);
                ImageView defaultAppDescription = (ImageView) defaultAppView.findViewById(R.id.default_app_description);
                Button defaultAppButton = (Button) defaultAppView.findViewById(R.id.default_app_set);
                defaultAppTitle.setText(settings.res.getString(R.string.other_set_defaultapp_title));
                if (settings.nightMode) {
                    defaultAppTitle.setBackgroundResource(R.drawable.toolbar_night);
                    defaultAppButton.setBackgroundResource(R.drawable.confirm_btn_style_night);
                } else {
                    // The title background is the night drawable, or the themeBackgrounds entry at
                    // the stored "theme" index (0 when unset); the same rule is repeated for the
                    // other two dialogs.
                    defaultAppTitle.setBackgroundResource(ScreenUtils.themeBackgrounds[context.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                    defaultAppButton.setBackgroundResource(R.drawable.confirm_btn_day_style);
                }
                // Three cases: this app is the default, another browser is the default, or no
                // default is set. defaultAppState records which one as 0, 1 or 2, for use after
                // the button is pressed.
                if (settings.hasDefaultBrowser() && settings.isThisAppDefault()) {
                    defaultAppButton.setText(settings.res.getString(R.string.other_set_defaultapp_cancle));
                    defaultAppDescription.setBackgroundResource(R.drawable.default_app_description);
                    settings.toaster.showToast(settings.res.getString(R.string.other_set_defaultapp_cancle_tips));
                    settings.defaultAppState = 0;
                } else if (settings.hasDefaultBrowser() && !settings.isThisAppDefault()) {
                    defaultAppButton.setText(settings.res.getString(R.string.other_set_defaultapp_reset));
                    defaultAppDescription.setBackgroundResource(R.drawable.default_app_clear);
                    settings.toaster.showToast(settings.res.getString(R.string.other_set_defaultapp_step));
                    settings.defaultAppState = 1;
                } else {
                    defaultAppButton.setText(settings.res.getString(R.string.other_set_defaultapp_begin));
                    defaultAppDescription.setBackgroundResource(R.drawable.default_app_description);
                    settings.defaultAppState = 2;
                }
                // DefaultAppClickListener receives this listener, and through its settings field
                // it can reach the defaultAppState chosen above and the dialog.
                defaultAppButton.setOnClickListener(new DefaultAppClickListener(this));
                settings.alertDialog = new AlertDialog.Builder(settings).create();
                settings.alertDialog.setView(defaultAppView, 0, 0, 0, 0);
                settings.alertDialog.show();
                // The window width is changed after show(), once the dialog's window exists. 300
                // dp is converted for this screen, and the height follows the content.
                WindowManager.LayoutParams layoutParams = settings.alertDialog.getWindow().getAttributes();
                layoutParams.width = settings.screenUtil.dpToPx(300.0F);
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                settings.alertDialog.getWindow().setAttributes(layoutParams);
                break;
            case R.id.check_version:
                // Reuses the pop_show_location layout as a plain message box.
                View location = settings.getLayoutInflater().inflate(R.layout.pop_show_location, null);//获取弹窗内容
                RelativeLayout update = (RelativeLayout) location.findViewById(R.id.located_title_layout);
                TextView icon = (TextView) location.findViewById(R.id.located_title_icon);
                TextView title = (TextView) location.findViewById(R.id.located_title);
                TextView message = (TextView) location.findViewById(R.id.located_messege);
                Button yesButton = (Button) location.findViewById(R.id.located_yes);
                Button noButton = (Button) location.findViewById(R.id.located_no);
                title.setText(settings.res.getString(R.string.other_set_update_version_title));/* 标题 */
                message.setText(settings.res.getString(R.string.other_set_update_version_message));/* 显示 */
                message.setAutoLinkMask(Linkify.ALL);/* 设置内容显示的模式 */
                message.setMovementMethod(LinkMovementMethod.getInstance());
                // Both buttons are hidden, so this box only shows the title and the message.
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
                update.setBackgroundResource(settings.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[settings.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                icon.setBackgroundResource(R.drawable.alert_icon);
                settings.alertBuilder = new AlertDialog.Builder(settings);
                settings.dialog = settings.alertBuilder.create();
                settings.dialog.setView(location, 0, 0, 0, 0);
                settings.dialog.show();
                WindowManager.LayoutParams layoutParams3 = settings.dialog.getWindow().getAttributes();
                layoutParams3.width = new ScreenUtils(settings).dpToPx(300.0F);
                layoutParams3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams3.gravity = Gravity.CENTER;
                settings.dialog.getWindow().setAttributes(layoutParams3);
                break;
            case R.id.other_set_flow_control:
                // The two info screens are separate activities, started without asking for a
                // result.
                Intent dataTraffic = new Intent(settings, DataTrafficTool.class);
                settings.startActivity(dataTraffic);
                break;
            case R.id.about_app:
                Intent about = new Intent(settings, Protocol.class);
                settings.startActivity(about);
                break;
            case R.id.voice_recognition_set:
                // The voice-language dialog is built by OtherSettings itself.
                settings.showVoiceDialog();
                break;
            case R.id.reset_all:
                // Reset uses the same layout as the message box but keeps both buttons. Cancel
                // goes to DialogDismissListener and confirm goes to SettingsResetListener, each
                // given this listener.
                View reset = settings.getLayoutInflater().inflate(R.layout.pop_show_location, null);//获取弹窗内容
                RelativeLayout titleLayout = (RelativeLayout) reset.findViewById(R.id.located_title_layout);
                TextView titleIcon = (TextView) reset.findViewById(R.id.located_title_icon);
                TextView resetTitle = (TextView) reset.findViewById(R.id.located_title);
                TextView resetMessege = (TextView) reset.findViewById(R.id.located_messege);
                Button confirm = (Button) reset.findViewById(R.id.located_yes);
                Button cancle = (Button) reset.findViewById(R.id.located_no);
                resetTitle.setText(settings.res.getString(R.string.other_set_defaultapp_recover));
                resetMessege.setText(settings.res.getString(R.string.other_set_defaultapp_recover_tips));
                confirm.setText(settings.res.getString(R.string.confirm));
                confirm.setBackgroundResource(settings.nightMode?R.drawable.confirm_btn_style_night:R.drawable.confirm_btn_day_style);
                cancle.setText(settings.res.getString(R.string.cancle));
                cancle.setBackgroundResource(R.drawable.cancle_btn_style);
                titleLayout.setBackgroundResource(settings.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[settings.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                titleIcon.setBackgroundResource(R.drawable.alert_icon);
                cancle.setOnClickListener(new DialogDismissListener(this));
                confirm.setOnClickListener(new SettingsResetListener(this));
                settings.alertBuilder = new AlertDialog.Builder(settings);
                settings.dialog = settings.alertBuilder.create();
                settings.dialog.setView(reset, 0, 0, 0, 0);
                settings.dialog.show();
                WindowManager.LayoutParams layoutParams1 = settings.dialog.getWindow().getAttributes();
                // This box is 280 dp wide and centred on the screen.
                layoutParams1.width = new ScreenUtils(settings).dpToPx(280.0F);
                layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams1.gravity = Gravity.CENTER;
                settings.dialog.getWindow().setAttributes(layoutParams1);
                break;
        }
    }
}
