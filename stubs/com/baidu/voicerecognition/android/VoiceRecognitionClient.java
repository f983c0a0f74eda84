// Stand-in for the Baidu speech SDK's recognition client (microphone plus speech server). It
// "hears" the text in system property qing.speech.text: after start() it reports, on the main
// thread, recording started (0), speech began (2), a partial result (10), speech ended (4), the
// final result (5) and the end of the session (61440). With NLU on, the final result is the JSON
// that the browser parses (json_res holding a JSON string with parsed_text); with prop 20000 the
// results are nested lists of RecognitionResult. Without the property it reports, after recording
// started, the error ERROR_NO_SPEECH: no speech was heard.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionClient {

    /** onError status when nothing was heard */
    public static final int ERROR_NO_SPEECH = 0x00030001;

    /** Volume reported while the stand-in "speaks" (the dialog shows it on a 0-100 bar) */
    private static final float SPEECH_VOLUME = 60f;

    private static VoiceRecognitionClient instance;

    private Handler handler;

    private RecognitionStatusListener listener;

    private RecognitionConfig config;

    private String text;

    private volatile boolean speaking;

    /** The pending runnable that ends the session (speechEnd or noSpeech), null when none */
    private Runnable finish;

    private Runnable speechStart = new Runnable() {
        public void run() {
            speaking = true;
            listener.onClientStatusChange(2, null);
            listener.onClientStatusChange(10, buildResult(text, false));
        }
    };

    private Runnable speechEnd = new Runnable() {
        public void run() {
            finish = null;
            speaking = false;
            listener.onClientStatusChange(4, null);
            listener.onClientStatusChange(5, buildResult(text, config.nluEnabled));
            listener.onClientStatusChange(61440, null);
        }
    };

    private Runnable noSpeech = new Runnable() {
        public void run() {
            finish = null;
            listener.onClientStatusChange(4, null);
            listener.onError(ERROR_NO_SPEECH, 0);
        }
    };

    private VoiceRecognitionClient() {
    }

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    public void setCredentials(String apiKey, String secretKey) {
    }

    /**
     * Returns 0: the session starts and reports asynchronously.
     */
    public int start(RecognitionStatusListener listener, RecognitionConfig config) {
        cancel();
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        this.config = config;
        text = System.getProperty("qing.speech.text");
        handler.post(new Runnable() {
            public void run() {
                VoiceRecognitionClient.this.listener.onClientStatusChange(0, null);
            }
        });
        if (text == null || text.length() == 0) {
            finish = noSpeech;
            handler.postDelayed(finish, 1500);
        } else {
            finish = speechEnd;
            handler.postDelayed(speechStart, 300);
            handler.postDelayed(finish, 300 + 200 * text.length());
        }
        return 0;
    }

    /**
     * Ends recording now: the session finishes at once with its result (or no-speech error).
     */
    public void stop() {
        if (finish != null) {
            handler.removeCallbacks(speechStart);
            handler.removeCallbacks(finish);
            handler.post(finish);
        }
    }

    public void cancel() {
        speaking = false;
        finish = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public float getCurrentVolume() {
        return speaking ? SPEECH_VOLUME : 0f;
    }

    private Object buildResult(String heard, boolean nlu) {
        String value = heard;
        if (nlu) {
            try {
                JSONObject parsed = new JSONObject();
                parsed.put("parsed_text", heard);
                value = new JSONObject().put("json_res", parsed.toString()).toString();
            } catch (JSONException e) {
                value = heard;
            }
        }
        for (int prop : config.props) {
            if (prop == 20000) {
                List<List<RecognitionResult>> results = new ArrayList<List<RecognitionResult>>();
                List<RecognitionResult> candidates = new ArrayList<RecognitionResult>();
                candidates.add(new RecognitionResult(value));
                results.add(candidates);
                return results;
            }
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(value);
        return list;
    }
}
