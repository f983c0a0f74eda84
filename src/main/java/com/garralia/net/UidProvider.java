/*
 * Looks up the uid that the system assigned to this app's own package through PackageManager;
 * per-uid TrafficStats counters take this kind of id.
 */
package com.garralia.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 获取uid工具类
 *
 */
public class UidProvider {

    //上下文
    private Context context;

    public UidProvider(Context context) {
        this.context = context;
    }

    public int getUid() {

        // If the lookup throws NameNotFoundException, the stack trace is printed and the initial 0
        // is returned.
        int uid = 0;
        try {
            //获取上下文对象的包名，信息设置标志位，返回应用信息类
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            //获得uid
            uid = info.uid;

        } catch (PackageManager.NameNotFoundException e) {
            //打印异常
            e.printStackTrace();
        }
        //返回结果
        return uid;
    }
}
