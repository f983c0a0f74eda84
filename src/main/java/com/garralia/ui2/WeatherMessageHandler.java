/*
 * Applies a weather result on the handler's thread when message 200 arrives. Each field comes from
 * weatherData, or from the saved weather_info value when that key is absent. The views are then
 * updated and the values saved. When weatherData is null, the saved weather is restored instead.
 * Other message codes are ignored, and every message returns false.
 */
package com.garralia.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.QingBrowser.R;

class WeatherMessageHandler implements Handler.Callback {
	final HomepageView owner;

	WeatherMessageHandler(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
			
		case 200:
			if (owner.weatherData != null) {
				owner.weather = owner.weatherData.get("weather") != null ? ((String) owner.weatherData.get("weather")) : owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("weather", "");
				owner.wind = owner.weatherData.get("wind") != null ? ((String) owner.weatherData.get("wind")) : owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("wind", "");
				owner.date = owner.weatherData.get("date") != null ? ((String) owner.weatherData.get("date")) : owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("date", "");
				owner.temperature = owner.weatherData.get("temperature") != null ? ((String) owner.weatherData.get("temperature")) : owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("temperature", "");
				owner.city = owner.weatherData.get("city") != null ? ((String) owner.weatherData.get("city")) : owner.browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE).getString("city", "");
				owner.weatherLocation.setText(owner.city);
				owner.updateWeatherIcon(owner.weather);
				owner.weatherInfoView.setText(owner.weather + "  " + owner.wind);
				if (owner.date.contains(owner.browser.resources.getString(R.string.weather_nowtime))) {
					int i = owner.date.lastIndexOf("\uFF1A") + 1;
					int j = owner.date.lastIndexOf("\u2103") + 1;
					owner.weatherTemp.setText(owner.date.substring(i, j));
				} else {
					owner.weatherTemp.setText(owner.temperature);
				}
				owner.saveWeather();
			} else {
				owner.restoreWeather();
			}
			break;
		}
		return false;
	}
}
