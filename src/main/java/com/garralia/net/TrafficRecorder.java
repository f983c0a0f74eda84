/*
 * Keeps a per-day byte count for one uid, split between mobile and Wi-Fi. It compares the
 * since-boot receive-plus-transmit total for that uid (T) with baselines saved in the GPRSUSED
 * preferences. Each call reloads the four stored values into static fields, works out the bytes
 * added since the last call, and credits all of them to the network type passed in. It then writes
 * the day's total through TrafficDatabase and saves updated baselines so that they again add up to
 * T. The caller must say whether this is the first record since boot, because the counter then
 * restarts from zero and the old baselines no longer apply.
 */
package com.garralia.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.TrafficStats;

import com.garralia.clean.TrafficDatabase;
import com.garralia.ui2.QingBrowser;

/**
 * 流量统计工具类
 *
 */
public class TrafficRecorder {

    //设置对象
    private static SharedPreferences.Editor editor;
    //wifi、手机网络的相关流量
    private static long wifiUsed = 0, mobileUsed = 0, todayWifiUsed = 0, todayMobileUsed = 0;

    /**
     * @param uid    uid
     * @param firstAfterBoot true开机后第一次连接该网络，false不是该网络第一次连接
     * @param mobile true手机网络，false wifi网络
     * @param today  日期
     */
    public static void recordTraffic(TrafficDatabase database, Context context, int uid, boolean firstAfterBoot, boolean mobile, String today) {

        //wifi已用流量
        wifiUsed = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE)
                .getLong("WIFIUSED", 0);

        //移动数据已用流量
        mobileUsed = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE)
                .getLong("MOBILEUSED", 0);

        //手机网络流量
        todayMobileUsed = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE)
                .getLong("TODAY_MOBILE_USED", 0);

        //wifi网络流量
        todayWifiUsed = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE)
                .getLong("TODAY_WIFI_USED", 0);

        // Runs only when T is positive and differs from mobileUsed + wifiUsed; when they are
        // equal, nothing new has been counted since the last record.
        if ((TrafficStats.getUidRxBytes(uid)
                + TrafficStats.getUidTxBytes(uid)) != (mobileUsed + wifiUsed)
                && (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)) > 0) {

            if (mobile) {

                database.open();
                // Whether a row for today exists decides between adding to the stored day total
                // (update) and starting a fresh total (insert).
                Cursor cursor = database.queryFlowInfo(today);

                // After boot the counter restarts, so all of T is new traffic: a stored day total
                // of 5000 and T of 800 give 5800 when today's row exists, or 800 without one.
                if (firstAfterBoot) {
                    if (cursor.moveToFirst()) {

                        //若今天已经保存了数据，则累计数据使用流量
                        todayMobileUsed = (todayMobileUsed
                                + TrafficStats.getUidRxBytes(uid)
                                + TrafficStats.getUidTxBytes(uid));
                        database.updateFlowInfo(today, todayMobileUsed + "");

                    } else {

                        todayMobileUsed = (TrafficStats.getUidRxBytes(uid)
                                + TrafficStats.getUidTxBytes(uid));
                        database.insertFlowInfo(today, todayMobileUsed + "");
                    }
                    QingBrowser.rebootFlag = false;
                    // The mobile baseline takes all of T and the Wi-Fi baseline is saved as zero,
                    // so the saved baselines again sum to T.
                    mobileUsed = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                    editor = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE).edit();
                    editor.putLong("TODAY_MOBILE_USED", todayMobileUsed);
                    editor.putLong("MOBILEUSED", mobileUsed);
                    //开机后的计数全部算作手机网络，wifi基数归零
                    editor.putLong("WIFIUSED", 0);
                    // commit writes synchronously, so the next call's preference reads see these
                    // values.
                    editor.commit();
                } else {

                    if (cursor.moveToFirst()) {

                        // The new bytes are T minus both baselines: with wifiUsed 300, mobileUsed
                        // 200, T 700 and a day total of 1000, the delta is 200 and the day total
                        // becomes 1200.
                        todayMobileUsed = (todayMobileUsed + TrafficStats.getUidRxBytes(uid)
                                + TrafficStats.getUidTxBytes(uid) - mobileUsed - wifiUsed);
                        database.updateFlowInfo(today, todayMobileUsed + "");
                    } else {

                        // Without a row for today, the stored day total is dropped and only the
                        // delta is recorded as the new day's value.
                        todayMobileUsed = (TrafficStats.getUidRxBytes(uid)
                                + TrafficStats.getUidTxBytes(uid) - mobileUsed - wifiUsed);
                        database.insertFlowInfo(today, todayMobileUsed + "");
                    }
                    // All new bytes go to mobile, so mobileUsed becomes T - wifiUsed (400 in the
                    // example above), which keeps the baselines summed to T for the next
                    // comparison.
                    mobileUsed = (TrafficStats.getUidRxBytes(uid)
                            + TrafficStats.getUidTxBytes(uid) - (wifiUsed));

                    editor = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE).edit();
                    editor.putLong("TODAY_MOBILE_USED", todayMobileUsed);
                    editor.putLong("MOBILEUSED", mobileUsed);
                    editor.commit();

                }
                // The cursor is closed before the database that produced it.
                cursor.close();
                database.close();
            } else {

                // The Wi-Fi branch mirrors the mobile one with the roles swapped: the delta goes
                // to todayWifiUsed and wifiUsed, and a post-boot record zeroes the mobile
                // baseline.
                database.open();
                Cursor cursor = database.queryWifiInfo(today);

                //开机后第一次连接wifi网络
                if (firstAfterBoot) {

                    if (cursor.moveToFirst()) {

                        //若今天已经保存了数据，则累计数据使用流量
                        todayWifiUsed = todayWifiUsed
                                + TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                        database.updateWifiInfo(today, todayWifiUsed + "");
                    } else {

                        todayWifiUsed = TrafficStats.getUidRxBytes(uid)
                                + TrafficStats.getUidTxBytes(uid);
                        database.insertWifiInfo(today, todayWifiUsed + "");
                    }
                    QingBrowser.rebootFlag = false;
                    wifiUsed = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                    editor = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE).edit();
                    editor.putLong("TODAY_WIFI_USED", todayWifiUsed);
                    editor.putLong("WIFIUSED", wifiUsed);
                    //开机后的计数全部算作wifi，手机网络基数归零
                    editor.putLong("MOBILEUSED", 0);
                    editor.commit();
                } else {
                    if (cursor.moveToFirst()) {

                        todayWifiUsed = (todayWifiUsed + TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - mobileUsed - wifiUsed);
                        database.updateWifiInfo(today, todayWifiUsed + "");
                    } else {
                        todayWifiUsed = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - mobileUsed - wifiUsed;
                        database.insertWifiInfo(today, todayWifiUsed + "");
                    }
                    wifiUsed = (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - mobileUsed);

                    editor = context.getSharedPreferences("GPRSUSED", Context.MODE_PRIVATE).edit();
                    editor.putLong("TODAY_WIFI_USED", todayWifiUsed);
                    editor.putLong("WIFIUSED", wifiUsed);
                    editor.commit();
                }
                cursor.close();
                database.close();
            }
        }
    }

}
