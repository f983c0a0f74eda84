package com.garralia.theme;

import android.util.Log;

import com.garralia.net.NetworkChecker;

class CityLocationListener implements com.baidu.location.e {
	final LocationUtils locationUtils;

	CityLocationListener(LocationUtils locationUtils) {
		this.locationUtils = locationUtils;
	}

	@Override
	public void a(com.baidu.location.b location) {
		if (null != location) {
			int errorCode = location.e();
			String loc = location.h();
			
			// Only code 161 together with a non-null address counts as success. In that case the
			// city is stored and reported, then the client's e() is called.
			if (errorCode == 161 && loc != null) {
				locationUtils.city = locationUtils.extractCity(loc);
				locationUtils.callback.onResult(locationUtils.city);
				locationUtils.locationClient.e();
			} else {
				Log.i("LocationUtils", "city is null");
				// Without a network the failure is only logged, and callback is not called; the
				// client is stopped either way.
				if(NetworkChecker.isNetworkAvailable(locationUtils.context)){
					locationUtils.callback.onResult(null);
				}
				locationUtils.locationClient.e();
			}
		}
	}

	@Override
	public void b(com.baidu.location.b arg0) {
	}
}
