/*
 * Builds and shows a speech-recognition dialog configured from the app's settings, and forwards
 * recognized results to a listener set beforehand. setRecognitionListener must run before show,
 * because show hands the current listener to each new dialog. dismiss closes only the dialog that
 * show created most recently.
 */
package com.garralia.voice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.voicerecognition.android.ui.RecognitionResultListener;
import com.baidu.voicerecognition.android.ui.VoiceInputDialog;
import com.garralia.theme.MessageUtils;

/**
 * 语音对话框启动类
 *
 */
public class VoiceDialogLauncher {

    //设置工具类
    private MessageUtils settings;

    //语音识别结果监听
    private RecognitionResultListener recognitionListener;

    //语音识别对话框
    private VoiceInputDialog dialog;

    //上下文
    private Context context;

    //资源对象
    private Resources resources;

    /**
     * The context is kept because show needs it both to create the dialog and to read the settings
     * preferences.
     */
    public VoiceDialogLauncher(Context context) {

        this.context = context;
        resources = context.getResources();
        settings = new MessageUtils(context);
    }

    /**
     * 展示对话框
     */

    public void show() {

        //初始化参数对象
        Bundle bundle = new Bundle();

        //主题
        bundle.putInt("BaiduASRDigitalDialog_theme", 16777218);

        //实例化对象
        dialog = new VoiceInputDialog(context, bundle);

        //API Key
        dialog.getParams().putString("open_api_key", "YOUR_API_KEY");

        //Secret Key
        dialog.getParams().putString("open_secret_key", "YOUR_SECRET_KEY");

        //设置语音识别类型
        dialog.getParams().putInt("prop", 10005);

        //是否打开语意理解
        dialog.getParams().putBoolean("nlu_enable", true);

        //获得传递的语言标志位
        int language = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("voice_languague", 0);

        //根据语言判断
        switch (language) {

            // The stored voice_languague index picks the recognition language: 0 Mandarin, 1
            // Cantonese, 2 British English, 3 Sichuanese.
            case 0:
                //汉语
                dialog.getParams().putString("language", "cmn-Hans-CN");
                break;
            case 1:
                //粤语
                dialog.getParams().putString("language", "yue-Hans-CN");
                break;
            case 2:
                //英文
                dialog.getParams().putString("language", "en-GB");
                break;
            case 3:
                //四川话
                dialog.getParams().putString("language", "sichuan-Hans-CN");
                break;

            // Any other stored index falls back to the same Mandarin setting as 0.
            default:
                //汉语
                dialog.getParams().putString("language", "cmn-Hans-CN");
                break;

        }

        //设置识别结果监听
        dialog.setResultListener(recognitionListener);
        //展示对话框
        dialog.show();
    }

    /**
     * 设置监听器，获取语音识别返回结果
     *
     * @param listener 监听器
     */
    public void setRecognitionListener(RecognitionResultListener listener) {

        // The listener affects only dialogs created by later show calls; a dialog already shown
        // keeps the one it was given.
        recognitionListener = listener;
    }

    /**
     * 消失
     */
    public void dismiss() {

        // Does nothing if show has never run.
        if (dialog != null) {

            dialog.dismiss();
        }

    }

}
