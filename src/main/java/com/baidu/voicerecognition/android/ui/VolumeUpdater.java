/*
 * Polls the client's volume for onVolumeChanged, re-posting itself on the dialog's handler every
 * pollInterval ms until recognizing becomes false.
 */
package com.baidu.voicerecognition.android.ui;

class VolumeUpdater implements Runnable {

    final SpeechRecognitionDialog dialog;

    VolumeUpdater(SpeechRecognitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.recognizing) {
            float volumeDb = dialog.recognitionClient.getCurrentVolume();
            dialog.onVolumeChanged(volumeDb);
            dialog.handler.removeCallbacks(dialog.volumeRunnable);
            dialog.handler.postDelayed(dialog.volumeRunnable, dialog.pollInterval);
        }
    }

}
