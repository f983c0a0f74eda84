/*
 * Handles the locating result on the locating thread. It stores the city on the dialog, using the
 * city saved in weather_info (or an empty string) when the result is null. It then requests that
 * city's weather and quits the thread's looper, which lets the loop in CityLocateTask return.
 */
package com.garralia.ui2;

import android.content.Context;
import android.os.Looper;

import com.garralia.weather.WeatherCallback;

/**
 * 定位回调，位于后台线程
 * 
 */
class CityLocateCallback implements WeatherCallback {
	final CityLocateTask owner;

	CityLocateCallback(CityLocateTask owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String result) {
		owner.owner.selectedCity = result; //获取城市名
		if (owner.owner.selectedCity == null) {
			owner.owner.selectedCity = owner.owner.context.getSharedPreferences(
					"weather_info", Context.MODE_PRIVATE).getString("city", "");
		}
		owner.owner.activity.loadWeather(owner.owner.selectedCity); // 查找天气信息
		Looper.myLooper().quit(); // 结束定位线程的消息循环
	}
}
