/*
 * Reports whether the device's currently active connection is cellular, querying the connectivity
 * service afresh on every call.
 */
package com.garralia.news.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	private boolean mobile;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;
	private Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * Returns true only for TYPE_MOBILE; Wi-Fi, any other type and no active network all give
	 * false. The fields are overwritten on each call and carry nothing between calls.
	 */
	public boolean isMobileNetwork() {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				mobile = false;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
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
