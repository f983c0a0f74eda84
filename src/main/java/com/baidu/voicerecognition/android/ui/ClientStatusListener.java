/*
 * Turns recognition client callbacks into updates on the dialog's package-visible flags, tones and
 * abstract hooks. Status 0 sets recognizing and starts volume polling through the dialog's handler
 * and VolumeUpdater. Status 4 clears recognizing, so the next poll stops rescheduling itself. A
 * final result (5), status 61440 and onError each clear clientStarted. After that, the dialog's
 * onStop no longer cancels the client or plays the cancel tone.
 */
package com.baidu.voicerecognition.android.ui;

import android.util.Log;

import com.baidu.voicerecognition.android.RecognitionStatusListener;

/**
 * 录音机状态监听的实现 完成对录音机各状态的处理及完成界面状态的跳转
 * 
 */
class ClientStatusListener implements RecognitionStatusListener {

    final SpeechRecognitionDialog dialog;

    ClientStatusListener(SpeechRecognitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            case 0:
                dialog.recognizing = true;
                // 开启轮询获取音量大小任务
                dialog.handler.removeCallbacks(dialog.volumeRunnable);
                dialog.handler.postDelayed(dialog.volumeRunnable, dialog.pollInterval);
                dialog.onRecognitionStarted();
                break;
            case 2:
                dialog.onSpeechStarted();
                break;
            case 4:
                // With recognizing false, VolumeUpdater's next run neither reads the volume nor
                // posts itself again.
                dialog.recognizing = false;
                dialog.onSpeechEnded();
                break;
            case 5:
                dialog.clientStarted = false;
                // 播放识别成功提示音
                dialog.playTone(dialog.successSoundId);
                // handleResult delivers the Bundle to the result listener and then reports status
                // 0,0 to the subclass.
                dialog.handleResult(obj);
                break;
            case 61440:
                // 结束本次识别
                dialog.clientStarted = false;
                break;
            case 10:
                dialog.handlePartialResults(obj);
                break;
            default:
                // 其他状态只打印日志
                if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
                    Log.d("BaiduASRDialog",
                            String.format("onClientStatusChange status is %1$s,obj is %2$s.", status,
                                    obj != null ? obj.toString() : null));
                }
                break;
        }
    }

    @Override
    public void onError(int status, int subStatus) {
        // Only clientStarted is reset here, and the raw status and subStatus go unchanged to the
        // subclass's onStatusChanged.
        dialog.clientStarted = false;
        // 播放错误提示音
        dialog.playTone(dialog.errorSoundId);
        // 更改状态为识别失败
        dialog.onStatusChanged(status, subStatus);
        if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
            Log.d("BaiduASRDialog", String.format("onClientStatusChange status is %1$s,obj is %2$s.", Integer.toHexString(status),
                    Integer.toHexString(subStatus)));
        }
    }

    @Override
    public void onClientAction(int action, Object obj) {}
}
