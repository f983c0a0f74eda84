/*
 * Closes the dialog held by the links object of the given AddLinksClickListener when its view is
 * clicked.
 */
package com.garralia.ui2;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    // 外部引用
    final AddLinksClickListener popup;

    /*
    * 关闭弹窗操作事件
    * */
    DismissPopupClickListener(AddLinksClickListener _popup) {
        super();
        popup = _popup;
    }

    @Override
    public void onClick(View v) {
        popup.links.dialog.dismiss();
    }
}
