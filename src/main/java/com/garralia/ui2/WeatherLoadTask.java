package com.garralia.ui2;

import android.content.Context;
import android.os.Looper;

import com.garralia.theme.LocationUtils;

/**
 * Picks the city, either located or cached, and then fetches weather on this worker thread.
 */
class WeatherLoadTask implements Runnable {
	final HomepageView owner;

	WeatherLoadTask(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public void run() {
		// Gives the thread a Looper so callbacks can be delivered to it. loop() blocks until the
		// fetch is done and the looper is quit, here or in CityCallback.
		Looper.prepare();
		if (owner.autoLocation) {
			owner.locationUtils = new LocationUtils(owner.context);
			owner.locationUtils.locateCity();
			owner.locationUtils.setCallback(new CityCallback(this));
		} else {
			// Manual mode uses the cached city, which is empty when nothing has been saved.
			owner.city = owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("city", "");
			owner.fetchWeather(owner.city);
			Looper.myLooper().quit();
		}
		Looper.loop();
	}
}
