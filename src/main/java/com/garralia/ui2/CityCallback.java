/*
 * Runs on the weather thread when city location finishes. With no city it falls back to the saved
 * one, fetches weather for that city, then quits this thread's looper to end its loop.
 */
package com.garralia.ui2;

import android.content.Context;
import android.os.Looper;

import com.garralia.weather.WeatherCallback;

class CityCallback implements WeatherCallback {
	final WeatherLoadTask owner;

	CityCallback(WeatherLoadTask weatherLoadTask) {
		owner = weatherLoadTask;
	}

	@Override
	public void onResult(String city) {
		owner.owner.city = city;
		if (owner.owner.city == null) {
			owner.owner.city = owner.owner.context.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("city", "");
		}
		owner.owner.fetchWeather(owner.owner.city);
		Looper.myLooper().quit();
	}
}
