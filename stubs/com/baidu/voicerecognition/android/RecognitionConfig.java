// Stand-in for the Baidu speech SDK's recognition settings. It keeps what the stand-in client
// uses to shape its result (the props and whether semantic parsing, NLU, is on); the other
// settings concern the microphone and the speech server, which the stand-in does not have, and
// are accepted without effect.
package com.baidu.voicerecognition.android;

public class RecognitionConfig {

    int[] props = new int[0];

    boolean nluEnabled;

    public RecognitionConfig() {
    }

    public RecognitionConfig(int pid) {
    }

    public void setProp(int prop) {
        props = new int[] {prop};
    }

    public void setProps(int[] props) {
        this.props = props;
    }

    public void enableNlu() {
        nluEnabled = true;
    }

    public void setLanguage(String language) {
    }

    public void setVadLibrary(int vad) {
    }

    public void setVadEnabled(boolean enabled) {
    }

    public void setCompressEnabled(boolean enabled) {
    }

    public void setResourceType(int type) {
    }

    public void setLocationDisabled(boolean disabled) {
    }

    public void setParam(String key, String value) {
    }

    public void disablePunctuation() {
    }

    public void enableContacts() {
    }

    public void setBluetoothEnabled(boolean enabled) {
    }

    public void setCityId(int cityId) {
    }

    public void setStartToneId(int id) {
    }

    public void setEndToneId(int id) {
    }
}
