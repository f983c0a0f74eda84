/*
 * Builds and shows a confirmation dialog for clearing the search history when its button is
 * clicked. Each click inflates a fresh dialog view, themes it for night mode or the current theme,
 * and wires Confirm and Cancel listeners. Both listeners receive this listener so they can reach
 * the homepage panel. The dialog is stored in the browser's exitDialog field, which is how those
 * two listeners later find and dismiss it.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class ClearHistoryClickListener implements View.OnClickListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    /*
    * 清空历史记录监听器
    * */
    ClearHistoryClickListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void onClick(View v) {
        // 自定义对话框View
        View locatedView = searchPanel.browser.getLayoutInflater().inflate(R.layout.pop_show_location, null, false);
        // 背景
        RelativeLayout titleLayout = locatedView.findViewById(R.id.located_title_layout);
        Button yesButton = locatedView.findViewById(R.id.located_yes);
        Button noButton = locatedView.findViewById(R.id.located_no);
        TextView titleIcon = locatedView.findViewById(R.id.located_title_icon);
        TextView messageText = locatedView.findViewById(R.id.located_messege);
        TextView titleText = locatedView.findViewById(R.id.located_title);

        // 设置布局显示
        titleLayout.setBackgroundResource(QingBrowser.nightMode ? R.drawable.toolbar_night : ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
        titleIcon.setBackgroundResource(R.drawable.alert_icon);
        titleText.setText(searchPanel.browser.resources.getString(R.string.del_tips));
        yesButton.setText(searchPanel.browser.resources.getString(R.string.confirm));
        noButton.setText(searchPanel.browser.resources.getString(R.string.cancle));
        // 设置背景
        yesButton.setBackgroundResource(QingBrowser.nightMode ? R.drawable.confirm_btn_style_night : R.drawable.confirm_btn_day_style);
        noButton.setBackgroundResource(R.drawable.cancle_btn_style);

        messageText.setText(searchPanel.browser.resources.getString(R.string.del_message));
        // 设置监听
        yesButton.setOnClickListener(new ConfirmClearClickListener(this));
        noButton.setOnClickListener(new CancelClearClickListener(this));

        // 显示
        AlertDialog.Builder popupBuilder = new AlertDialog.Builder(searchPanel.browser);
        // Storing the dialog on the browser replaces any earlier exitDialog reference, and the
        // Confirm and Cancel listeners dismiss whatever this field holds when they are clicked.
        searchPanel.browser.exitDialog = popupBuilder.create();
        searchPanel.browser.exitDialog.setView(locatedView, 0, 0, 0, 0);
        searchPanel.browser.exitDialog.show();
        // Window attributes are read and changed after show() so the dialog is fixed at 260 dp
        // wide and centered.
        WindowManager.LayoutParams layoutParams = searchPanel.browser.exitDialog.getWindow().getAttributes();
        layoutParams.width = searchPanel.browser.dpToPx(260);
        layoutParams.gravity = Gravity.CENTER;
        searchPanel.browser.exitDialog.getWindow().setAttributes(layoutParams);
    }
}
