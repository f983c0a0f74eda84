package com.baidu.voicerecognition.android.ui;

import android.view.View;

/**
 * "取消" drops the recognition and closes the dialog.
 */
class SpeechCancelListener implements View.OnClickListener {

    final a_2 dialog;

    SpeechCancelListener(a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancelClient();
        dialog.dismiss();
    }
}
