package com.baidu.voicerecognition.android.ui;

import android.view.View;

/**
 * "取消" drops the recognition and closes the dialog.
 */
class SpeechCancelListener implements View.OnClickListener {

    final VoiceInputDialog dialog;

    SpeechCancelListener(VoiceInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancelClient();
        dialog.dismiss();
    }
}
