/*
 * Shows a speech-input dialog whose views are built entirely in code, and updates it from the
 * callbacks of its SpeechRecognitionDialog parent. onPrepare resets the views, and the speech
 * callbacks update the status line. onVolumeChanged moves the bar, and onResults shows the first
 * candidate. The failed flag is shared with SpeechFinishListener, which reads it to choose between
 * stopping and restarting; onStatusChanged sets it and onPrepare clears it. Closing the dialog
 * cancels the client in onStop.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.util.ArrayList;

/**
 * 语音识别对话框: a prompt, a volume bar and the text heard so far, with "说完了" (stop recording and
 * recognise) and "取消". After a failure the first button retries. The views are built in code.
 */
public class VoiceInputDialog extends SpeechRecognitionDialog {

    /**
     * Created once in the constructor; every callback below writes to these views, so they are set
     * before any callback can run.
     */
    TextView statusText;
    ProgressBar volumeBar;
    TextView resultText;
    Button finishButton;
    Button cancelButton;
    /** true while a failure is shown; the finish button then restarts recognition */
    boolean failed;

    public VoiceInputDialog(Context context, Bundle params) {
        super(context, params);
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; at a density of 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        statusText = new TextView(context);
        statusText.setTextSize(18);
        statusText.setTextColor(Color.BLACK);
        statusText.setGravity(Gravity.CENTER);
        layout.addView(statusText);
        // The horizontal style gives a determinate bar; with max 100, a volume of 42 fills 42
        // percent of it.
        volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(100);
        layout.addView(volumeBar);
        resultText = new TextView(context);
        resultText.setTextColor(Color.DKGRAY);
        resultText.setGravity(Gravity.CENTER);
        layout.addView(resultText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        finishButton = new Button(context);
        finishButton.setText("说完了");
        finishButton.setOnClickListener(new SpeechFinishListener(this));
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(finishButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new SpeechCancelListener(this));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    protected void onPrepare() {
        // Clearing failed returns the first button to stop-and-recognise behaviour for the new
        // attempt, matching its label reset below.
        failed = false;
        statusText.setText(TextUtils.isEmpty(promptText) ? "请说话" : promptText);
        volumeBar.setProgress(0);
        resultText.setText("");
        finishButton.setText("说完了");
    }

    @Override
    protected void onVolumeChanged(float volume) {
        // The float is truncated, so 57.9 shows as 57; the ProgressBar clamps values outside
        // 0..100.
        volumeBar.setProgress((int) volume);
    }

    /**
     * 0 follows every final result and closes the dialog; any other status is a failure.
     */
    @Override
    protected void onStatusChanged(int status, int actionStatus) {
        if (status == 0) {
            dismiss();
        } else {
            // With failed set, the next press of the first button calls startRecognition instead
            // of stopRecognition.
            failed = true;
            statusText.setText(status == VoiceRecognitionClient.ERROR_NO_SPEECH ? "没有听到声音" : "识别失败");
            volumeBar.setProgress(0);
            finishButton.setText("重试");
        }
    }

    @Override
    protected void onResults(Bundle results) {
        // Only the first candidate is shown; a missing key or an empty list leaves the text as it
        // was, which also covers the empty Bundle.
        ArrayList<String> list = results.getStringArrayList("results_recognition");
        if (list != null && list.size() > 0) {
            resultText.setText(list.get(0));
        }
    }

    @Override
    protected void onRecognitionStarted() {
        statusText.setText(TextUtils.isEmpty(promptText) ? "请说话" : promptText);
    }

    @Override
    protected void onSpeechStarted() {
        statusText.setText("正在聆听…");
    }

    @Override
    protected void onSpeechEnded() {
        statusText.setText("正在识别…");
    }

    /**
     * Closing the dialog drops the session, so no result arrives after it, and ends volume polling.
     */
    @Override
    protected void onStop() {
        cancelClient();
        recognizing = false;
        super.onStop();
    }
}
