/*
 * Acts both as the toolbar's click listener and as the recognition listener it registers on
 * voiceLauncher, so recognised speech comes back to onResults here. Caret moves go as key events
 * to whichever web view is current at the time of the click. Recognised text is parsed by the
 * browser and, when not empty, inserted by a script run in the current page.
 */
package com.garralia.ui2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.QingBrowser.R;
import com.baidu.voicerecognition.android.ui.RecognitionResultListener;
import com.garralia.local.GestureWebView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bar over the keyboard while a page's input field has focus: voice input, and moving the
 * caret left or right.
 */
class EditTextToolbarListener implements View.OnClickListener, RecognitionResultListener {
    final QingBrowser browser;

    EditTextToolbarListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_edittext_speaker:
                // The listener is set before show, so this session's results arrive here.
                browser.voiceLauncher.setRecognitionListener(this);
                browser.voiceLauncher.show();
                break;
            case R.id.web_edittext_last_point:
                moveCaret(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case R.id.web_edittext_next_point:
                moveCaret(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
        }
    }

    private void moveCaret(int keyCode) {
        GestureWebView webView = browser.currentWebView();
        // A down and an up event together make one key press, moving the caret one step.
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * The recognised sentence is appended to the focused field of the page.
     */
    @Override
    public void onResults(Bundle results) {
        ArrayList<String> list = results.getStringArrayList("results_recognition");
        if (list != null && list.size() > 0) {
            // Only the first candidate is used. A null or empty list is ignored.
            String sentence = browser.parseRecognizedText(list.get(0));
            if (!"".equals(sentence)) {
                // JSONObject.quote turns the sentence into a quoted script string with its quotes
                // and backslashes escaped, so they can't end the literal early.
                browser.currentWebView().loadUrl("javascript:(function(){var e=document.activeElement;e.value+="
                        + JSONObject.quote(sentence) + ";})()");
            }
        }
    }
}
