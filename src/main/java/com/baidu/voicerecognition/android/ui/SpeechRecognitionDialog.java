/*
 * Abstract dialog that runs one speech recognition session per start and leaves the UI to
 * subclasses through abstract hooks. startRecognition reads options from the params Bundle, loads
 * tones once and calls onPrepare. It then builds a RecognitionConfig and starts the client with a
 * ClientStatusListener. That listener calls back into package-visible fields and into handleResult
 * and handlePartialResults. Those methods turn raw results into a Bundle under
 * "results_recognition". onStart starts a session when autoStart is set, and onStop cancels one
 * that is still running.
 */
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.voicerecognition.android.RecognitionConfig;
import com.baidu.voicerecognition.android.RecognitionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 封装了语音识别接口(VoiceRecognitionClient)的一些功能,作为基类提供给子类实现语音识别过程及状态显示的功能
 * 
 */
public abstract class SpeechRecognitionDialog extends Dialog {

    /** 当前语音识别的状态 */
    volatile boolean recognizing = false;

    /**
     * Becomes true only when start() returns 0. It is cleared by a final result, status 61440,
     * onError or onStop, and onStop uses it to decide whether to cancel the client and play the
     * cancel tone.
     */
    volatile boolean clientStarted = false;

    /**
     * Overwritten from "prompt_sound_enable" on each start. If it is false before the first load,
     * loadSounds loads nothing, every tone id stays 0 and playTone never plays.
     */
    private boolean promptSoundEnabled = true;

    /** 音量获取间隔 */
    long pollInterval = 140;

    /**
     * Created on the thread that constructs the dialog, so volume polls and their onVolumeChanged
     * calls run on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * When false, handlePartialResults still updates lastPartialText but never calls onResults.
     */
    private boolean partialResults = true;

    /**
     * SoundPool ids from loadSounds; 0 means not loaded, which playTone treats as no tone.
     */
    int successSoundId = 0;

    private int cancelSoundId = 0;

    int errorSoundId = 0;

    /**
     * This id and endSoundId hold raw resource ids from getIdentifier, not SoundPool ids. They go
     * to RecognitionConfig as start and end tones.
     */
    private int startSoundId = 0;

    private int endSoundId = 0;

    /** 提示文字 */
    protected String promptText;

    /** 是否自动启动识别 */
    private boolean autoStart = true;

    /** 识别结果监听类 */
    private RecognitionResultListener resultListener = null;

    /**
     * 0 treats results as a flat list of strings. 1 joins nested lists of RecognitionResult into
     * one string. startRecognition sets 1 when prop 20000 is chosen. Any other value makes
     * handlePartialResults produce an empty list.
     */
    private int resultMode = 1;

    /** 参数 */
    private Bundle params = new Bundle();

    /**
     * Reschedules itself on handler every pollInterval ms while recognizing is true.
     */
    Runnable volumeRunnable = new VolumeUpdater(this);

    /** 提示音资源是否已加载 */
    private boolean resourcesLoaded;

    /** 语音识别库的对象 */
    com.baidu.voicerecognition.android.VoiceRecognitionClient recognitionClient;

    /**
     * Built with one stream; playTone also stops the previous stream before playing.
     */
    private SoundPool soundPool;

    /**
     * Stream id of the last tone played, or 0 before any play.
     */
    private int toneStreamId = 0;

    /**
     * Joined partial text from mode 1. It is reset at each start and used by handleResult when the
     * final list comes out empty.
     */
    private String lastPartialText;

    /**
     * Handed to recognitionClient.start on every startRecognition.
     */
    private ClientStatusListener clientListener = new ClientStatusListener(this);

    /**
     * 构造方法,调用者只能通过子类来实例化
     * @param context 初始化所需Context对象
     * @param params 传递给VoiceRecognitionClient的参数
     */
    public SpeechRecognitionDialog(Context context, Bundle params) {
        super(context);

        recognitionClient = com.baidu.voicerecognition.android.VoiceRecognitionClient.getInstance(context.getApplicationContext());

        // 设置参数
        if (params != null) {
            // Copied into the dialog's own Bundle; startRecognition later writes
            // "tips_tone_enable" into this copy, not the caller's.
            this.params.putAll(params);
        }

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * 提示音操作函数
     * @param soundId 声音资源id
     */
    void playTone(int soundId) {
        // "tips_tone_enable" defaults to false, so tones stay silent unless it is set explicitly.
        if (soundId > 0 && params.getBoolean("tips_tone_enable", false)) {
            if (toneStreamId > 0) {
                soundPool.stop(toneStreamId);
            }
            // Full left and right volume, priority 1, no loop, normal rate.
            toneStreamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * 加载提示音资源
     */
    private void loadSounds(Context context) {
        // Runs at most once per dialog: resourcesLoaded becomes true even when no sound resource
        // was found.
        if (promptSoundEnabled && !resourcesLoaded) {
            Resources res = context.getResources();
            // Looks up the app's raw resource by name; getIdentifier returns 0 for a missing one,
            // leaving that id at 0.
            int id = res.getIdentifier("bdspeech_recognition_success", "raw", context.getPackageName());
            if (id > 0) {
                // 识别成功提示音
                successSoundId = soundPool.load(context, id, 1);
            }
            id = res.getIdentifier("bdspeech_recognition_cancel", "raw", context.getPackageName());
            if (id > 0) {
                // 取消提示音
                cancelSoundId = soundPool.load(context, id, 1);
            }
            id = res.getIdentifier("bdspeech_recognition_error", "raw", context.getPackageName());
            if (id > 0) {
                // 识别错误提示音
                errorSoundId = soundPool.load(context, id, 1);
            }
            // 识别开始音
            startSoundId = res.getIdentifier("bdspeech_recognition_start", "raw", context.getPackageName());
            // 结束收音音
            endSoundId = res.getIdentifier("bdspeech_speech_end", "raw", context.getPackageName());
            resourcesLoaded = true;
        }
    }

    // 在截获到PARTIAL结果时，根据对象类型的不同，做不同的处理
    // 1.若返回的结果为null或不是List类型，则直接返回，不做处理
    // 2.resultMode为1且list中的第一个元素是List类型时，
    // 将每个子列表中第一个结果的值拼接成一个字符串，作为唯一的结果
    void handlePartialResults(Object o) {
        // Example in mode 1: nested lists [[a, b], [c]] where a and c give "ni" and "hao" become
        // the single string "nihao". That string is stored in lastPartialText and sent to
        // onResults. A cast that does not fit the incoming object ends in the catch below.
        try {
            if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
                Log.d("BaiduASRDialog", "on CLIENT_STATUS_UPDATE_RESULTS result is" + (o != null ? o.toString() : null));
            }
            if (o == null || !(o instanceof List)) {
                return;
            }
            Bundle result = new Bundle();
            ArrayList<String> list;
            // Mode 0 passes the list through as it came, whatever it holds.
            if (resultMode == 0) {
                list = (ArrayList<String>) o;
            } else if (resultMode == 1) {
                List<Object> listTemp = (List<Object>) o;
                if (listTemp.size() > 0 && listTemp.get(0) instanceof List) {
                    List<List<RecognitionResult>> results = (List<List<RecognitionResult>>) o;
                    StringBuffer sb = new StringBuffer();
                    for (List<RecognitionResult> innerList : results) {
                        // Null or empty inner lists are skipped. If all are skipped, the result is
                        // a one-element list holding "", which is still sent to onResults.
                        if (innerList != null && innerList.size() > 0) {
                            sb.append(innerList.get(0).getValue());
                        }
                    }
                    list = new ArrayList<String>();
                    lastPartialText = sb.toString();
                    list.add(lastPartialText);
                } else {
                    // An empty list or a list of plain values in mode 1 is passed through
                    // unchanged.
                    list = (ArrayList<String>) o;
                }
            } else {
                list = new ArrayList<String>();
            }
            if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
                Log.d("BaiduASRDialog", "handlePartialResults result is" + list.toString());
            }
            // Empty lists never reach onResults.
            if (partialResults && list.size() > 0) {
                result.putStringArrayList("results_recognition", list);
                onResults(result);
            }
        } catch (ClassCastException ce) {
            // 捕捉错误：传入的结果无法转化
            Log.e("BaiduASRDialog", "handlePartialResults error", ce);
        }
    }

    /**
     * 在直接截获onResults()结果时，根据对象类型的不同，做不同的处理
     * 1.若返回的结果不是ArrayList类型，则将其字符串形式作为结果
     * 2.若返回的结果是ArrayList类型且resultMode不为0，则按PARTIAL结果处理，
     * 并在结果为空时使用最近一次拼接的PARTIAL结果
     *
     * @param o
     *     录音机返回的结果
     */
    final void handleResult(Object o) {
        if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
            Log.d("BaiduASRDialog", "on recognition finish result is" + (o != null ? o.toString() : null));
        }
        Bundle data = new Bundle();
        // A null result delivers an empty Bundle without the "results_recognition" key, followed
        // by the usual success status.
        if (o != null) {
            ArrayList<String> list;
            // Only ArrayList takes this branch; any other object, including other List types,
            // becomes a one-element list of its toString.
            if (o instanceof ArrayList) {
                if (resultMode == 0) {
                    list = (ArrayList<String>) o;
                } else {
                    // 搜索
                    list = new ArrayList<String>();
                    // In mode 1 the final list goes through the partial path, which may call
                    // onResults and refreshes lastPartialText. For nested lists the list returned
                    // here stays empty and is filled by the fallback below; a flat list of
                    // strings is itself the result.
                    handlePartialResults(o);
                    if (!((ArrayList) o).isEmpty() && !(((ArrayList) o).get(0) instanceof List))
                        list = (ArrayList<String>) o;
                }
            } else {
                list = new ArrayList<String>();
                list.add(o.toString());
            }
            // Example: a nested final list in mode 1 leaves list empty, but handlePartialResults
            // has just refreshed lastPartialText. The joined text is therefore used as the only
            // result.
            if (list.size() == 0 && resultMode == 1 && !TextUtils.isEmpty(lastPartialText)) {
                list.add(lastPartialText);
            }
            data.putStringArrayList("results_recognition", list);
            if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
                Log.d("BaiduASRDialog", "handleResult result is" + list.toString());
            }
        }
        if (resultListener != null)
            resultListener.onResults(data);
        // Called even when o was null, after the listener has received its Bundle.
        this.onStatusChanged(0, 0);
    }

    /** 预处理 */
    protected abstract void onPrepare();

    /**
     * 音量变化时的回调方法
     * 
     * @param volume
     */
    protected abstract void onVolumeChanged(float volume);

    /**
     * 状态改变时的回调方法
     * 
     * @param status
     */
    protected abstract void onStatusChanged(int status, int actionStatus);

    /**
     * 识别结果返回时的回调方法
     */
    protected abstract void onResults(Bundle results);

    /**
     * 设置识别结果监听对象
     * 
     * @param resultListener
     */
    public void setResultListener(RecognitionResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 是否在显示dialog之后自动启动录音机
     * 
     * @param autoStart
     */
    protected void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * dialog中VoiceRecognitionClient录音机启动完成时的回调方法
     */
    protected abstract void onRecognitionStarted();

    /**
     * dialog中录音机检测到语音开始的回调方法
     */
    protected abstract void onSpeechStarted();

    /**
     * dialog中录音机检测到语音结束的回调方法
     */
    protected abstract void onSpeechEnded();

    /** 在Dialog中取消语音识别 */
    protected void cancelClient() {
        // clientStarted is left as is, so a later onStop still cancels again and plays the cancel
        // tone.
        recognitionClient.cancel();
    }

    /** 在Dialog中启动语音识别录音 */
    protected void startRecognition() {
        // Reset so text from an earlier session cannot fill an empty final result of this one.
        lastPartialText = null;
        promptText = params.getString("prompt_text");
        // The current field values serve as defaults, so an absent key keeps the setting from the
        // previous start.
        partialResults = params.getBoolean("partial_results", partialResults);
        promptSoundEnabled = params.getBoolean("prompt_sound_enable", promptSoundEnabled);

        String key = params.getString("open_api_key");
        String secretKey = params.getString("open_secret_key");

        // Keys are read from params on each start and may be null when absent.
        recognitionClient.setCredentials(key, secretKey);

        // 加载提示音
        loadSounds(getContext());

        // 执行onPrepare
        onPrepare();

        // 启动录音
        final int pid = params.getInt("pid", -1);
        RecognitionConfig bdParams;
        // A missing "pid" (-1) uses the default config constructor.
        if (pid == -1) {
            bdParams = new RecognitionConfig();
        } else {
            bdParams = new RecognitionConfig(pid);
        }
        // vad的参数设置
        int vad = params.getInt("vad_lib", 1);
        // Any library other than 1 is set directly. The VAD and compression switches are applied
        // only with library 1, and only to turn them off.
        if (vad != 1) {
            bdParams.setVadLibrary(vad);
        }

        if (vad == 1) {
            boolean is_vad = params.getBoolean("is_vad", true);
            if (is_vad == false) {
                bdParams.setVadEnabled(is_vad);
            }
            boolean is_compress = params.getBoolean("is_compress", true);
            if (is_compress == false) {
                bdParams.setCompressEnabled(is_compress);
            }
       }
       int resourceType = params.getInt("resource_type", -1);
       if (resourceType != -1) {
           bdParams.setResourceType(resourceType);
       }
       // "cmn-Hans-CN" is used when no language is given.
       String language = params.getString("language");
       if (language == null) {
           bdParams.setLanguage("cmn-Hans-CN");
       } else {
           bdParams.setLanguage(language);
       }
       // Location is turned off on every start, regardless of params.
       bdParams.setLocationDisabled(true);
        if (params.getBoolean("nlu_enable", false)) {
            bdParams.enableNlu();
            // "nlu_params" is passed as the "pam" parameter and may be null.
            bdParams.setParam("pam", params.getString("nlu_params"));
        }
        // Punctuation stays on unless "punctuation_enable" is explicitly false.
        if (!params.getBoolean("punctuation_enable", true))
            bdParams.disablePunctuation();
        if (params.getBoolean("contacts_enable", false))
            bdParams.enableContacts();
        // Writing false into params silences playTone for this dialog's later sessions too, even
        // ones started without Bluetooth.
        if (params.getBoolean("bluetooth_enable", false)) {
            bdParams.setBluetoothEnabled(true);
            // 使用蓝牙时关闭提示音
            params.putBoolean("tips_tone_enable", false);
        }
        int cityId = params.getInt("city_id", -1);
        if (cityId != -1) {
            bdParams.setCityId(cityId);
        }
        // "prop" and "prop_array" take precedence over "speech_mode". When both keys are present,
        // prop_array is handled second and decides resultMode. Example: prop 20000 with prop_array
        // {10005} ends with resultMode 0.
        if (params.containsKey("prop") || params.containsKey("prop_array")) {
            if (params.containsKey("prop")) {
                int prop = params.getInt("prop");
                bdParams.setProp(prop);
                if (20000 == prop) {
                    resultMode = 1;
                } else {
                    resultMode = 0;
                }
            }
            if (params.containsKey("prop_array")) {
                final int[] props = params.getIntArray("prop_array");
                resultMode = 0;
                for (int prop : props) {
                    if (20000 == prop) {
                        resultMode = 1;
                        break;
                    }
                }
                bdParams.setProps(props);
            }
        } else {
            // speech_mode 0 gives prop 10005 and mode 0. Any other value, including an absent key,
            // gives prop 20000 and mode 1.
            switch (params.getInt("speech_mode", Integer.MIN_VALUE)) {
                case 0:
                    bdParams.setProp(10005);
                    resultMode = 0;
                    break;
                default:
                    bdParams.setProp(20000);
                    resultMode = 1;
                    break;
            }
        }

        Log.e("DEBUG", "mParams.getBoolean(PARAM_START_TONE_ENABLE, false) = " + params.getBoolean("start_tone_enable", false));
        // Start and end tones need both a resource found by loadSounds and their flag set, which
        // defaults to false.
        if (startSoundId > 0 && params.getBoolean("start_tone_enable", false)) {
            bdParams.setStartToneId(startSoundId);
        }
        if (endSoundId > 0 && params.getBoolean("end_tone_enable", false)) {
            bdParams.setEndToneId(endSoundId);
        }

        int status = recognitionClient.start(clientListener, bdParams);

        // A non-zero start status is mapped to 262144 when it is 1 and to 131072 otherwise, with
        // subcode 1. clientStarted stays false, so onStop will not cancel.
        if (status != 0) {
            if (Log.isLoggable("BaiduASRDialog", Log.DEBUG)) {
                Log.d("BaiduASRDialog", "VoiceRecognitionClient start error :" + status);
            }
            onStatusChanged(status == 1 ? 262144 : 131072, 1);
        } else {
            clientStarted = true;
        }
    }

    /** 在Dialog中停止语音识别录音 */
    protected void stopRecognition() {
        recognitionClient.stop();
    }

    /**
     * 获取向VoiceRecognitionClient传递的参数
     * 
     * @return 参数
     */
    public Bundle getParams() {
        // Returns the dialog's own Bundle, so changes made before startRecognition take effect on
        // the next start.
        return this.params;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With autoStart false, subclasses must call startRecognition themselves.
        if (autoStart)
            startRecognition();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 若识别仍在进行，则取消识别
        if (clientStarted) {
            // Cleared before cancel(), so a second onStop does not cancel the client or play the
            // cancel tone again.
            clientStarted = false;
            recognitionClient.cancel();
            // The cancel tone plays only when a session was still marked as started.
            playTone(cancelSoundId);
        }
    }
}
