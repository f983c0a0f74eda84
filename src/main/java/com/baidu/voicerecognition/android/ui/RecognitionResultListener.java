package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

/**
 * 识别结果监听接口
 */
public interface RecognitionResultListener {

    /**
     * Receives the final result: "results_recognition" holds an ArrayList<String>; the Bundle is
     * empty when the client returned no result.
     */
    void onResults(Bundle results);
}
