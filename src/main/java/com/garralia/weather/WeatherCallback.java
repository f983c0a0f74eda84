/*
 * Receives a located city name, or null when locating fails while a network is available.
 */
package com.garralia.weather;

/**
 * 天气回调接口
 *
 */
public interface WeatherCallback {
	public void onResult(String city);
}
