package com.garralia.ui2;

import com.garralia.net.TrafficRecorder;

import java.util.TimerTask;

/**
 * As a TimerTask, run() executes on the Timer's thread, not the UI thread.
 */
class TrafficRecordTask extends TimerTask {
    final QingBrowser browser;

    TrafficRecordTask(QingBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        TrafficRecorder.recordTraffic(this.browser.configStore, this.browser, QingBrowser.systemValue, QingBrowser.rebootFlag, this.browser.imageBlockPolicy.isMobileNetwork(), this.browser.folderStore.getToday());
    }
}
