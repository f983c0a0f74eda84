// Stand-in for the Baidu speech SDK's status listener interface: the callbacks through which
// VoiceRecognitionClient (the stand-in beside it) reports recording, speech and results.
package com.baidu.voicerecognition.android;

public interface RecognitionStatusListener {

    /** status 0 recording started, 2 speech began, 4 speech ended, 10 partial result, 5 final result, 61440 session ended */
    void onClientStatusChange(int status, Object obj);

    void onError(int status, int subStatus);

    void onClientAction(int action, Object obj);
}
