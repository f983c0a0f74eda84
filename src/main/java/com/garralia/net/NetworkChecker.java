/*
 * Reports on the active network that ConnectivityManager returns. A static check says whether any
 * network is connected and usable, and an instance check says whether that network is a mobile
 * data link. The instance method stores its last lookup in fields, so each call overwrites the
 * previous result.
 */
package com.garralia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 *
 */
public class NetworkChecker {

    private Context context;
    private ConnectivityManager connectivityManager;
    //网络信息
    private NetworkInfo networkInfo;
    //是否为手机网络
    private boolean mobile;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * 检查当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no ConnectivityManager, the method answers as if there were no network.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as unavailable; only a
            // connected network reaches the availability test.
            if (info == null || !info.isConnected()) {
                return false;
            } else {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断是否为手机网络
     */
    public boolean isMobileNetwork() {

        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前网络信息
        networkInfo = connectivityManager.getActiveNetworkInfo();
        //不为空，且是手机网络
        if (networkInfo != null) {
            // Only TYPE_MOBILE yields true; Wi-Fi and every other network type yield false, as
            // does having no active network.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mobile = false;

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobile = true;
            } else {
                mobile = false;
            }
        } else {
            mobile = false;
        }
        return mobile;
    }

}
