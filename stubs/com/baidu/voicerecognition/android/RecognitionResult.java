// Stand-in for the Baidu speech SDK's result candidate: one recognised text, as found in the
// nested result lists that VoiceRecognitionClient (the stand-in beside it) reports for prop 20000.
package com.baidu.voicerecognition.android;

public class RecognitionResult {

    private String value;

    RecognitionResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
