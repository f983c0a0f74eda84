/*
 * Timer task that, on each run, records network traffic through TrafficRecorder, passing the
 * traffic database, browser, app uid, reboot flag, whether a mobile network is in use, and today's
 * date.
 */
package com.garralia.ui2;

import com.garralia.net.TrafficRecorder;

import java.util.TimerTask;

class TrafficRecordTask extends TimerTask {
    final QingBrowser browser;

    TrafficRecordTask(QingBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        TrafficRecorder.recordTraffic(this.browser.trafficDatabase, this.browser, QingBrowser.appUid, QingBrowser.rebootFlag, this.browser.networkChecker.isMobileNetwork(), this.browser.dateHelper.getToday());
    }
}
