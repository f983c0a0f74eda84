package com.baidu.voicerecognition.android.ui;

import android.view.View;

/**
 * "说完了" stops recording so the heard speech is recognised; after a failure the same button
 * ("重试") starts a new recognition.
 */
class SpeechFinishListener implements View.OnClickListener {

    final VoiceInputDialog dialog;

    SpeechFinishListener(VoiceInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.failed) {
            dialog.startRecognition();
        } else {
            dialog.stopRecognition();
        }
    }
}
