/*
 * Applies a finished weather query on the handler's thread. Message 200 arrives after weatherMap
 * has been set. The current values come from that map, or from the weatherPrefs cache when the map
 * is null, and are shown in the views. The forecast lists are then read from weatherClient and
 * used to build a one-row grid, or to show a toast when they are missing. Finally the current
 * values are written back to weatherPrefs, so the next failed query can show them. Other message
 * codes are ignored.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.QingBrowser.R;
import com.garralia.net.NetworkChecker;

class WeatherHandler implements Handler.Callback {
	final WeatherReportActivity activity;

	WeatherHandler(WeatherReportActivity owner) {
		this.activity = owner;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 200:
			// A null map means the query gave nothing, so the last saved values are shown, with an
			// empty string for any missing key.
			if (activity.weatherMap != null) {
				activity.currentWeather = ((String) activity.weatherMap.get("weather"));
				activity.weatherDate = ((String) activity.weatherMap.get("date"));
				activity.weatherWind = ((String) activity.weatherMap.get("wind"));
				activity.weatherTemperature = ((String) activity.weatherMap.get("temperature"));
				activity.city = ((String) activity.weatherMap.get("city"));
			} else {
				activity.currentWeather = activity.weatherPrefs.getString("weather", "");
				activity.weatherDate = activity.weatherPrefs.getString("date", "");
				activity.weatherWind = activity.weatherPrefs.getString("wind", "");
				activity.weatherTemperature = activity.weatherPrefs.getString(
						"temperature", "");
				activity.city = activity.weatherPrefs.getString("city", "");
			}
			activity.setWeatherIcon(activity.weatherIcon,
					activity.currentWeather);
			// When weatherDate contains the weather_nowtime text, it shows the part after the last
			// full-width colon up to and including ℃; "X：26℃" gives "26℃".
			if (activity.weatherDate.contains(activity.resources.getString(R.string.weather_nowtime)))
				activity.temperatureText
						.setText(activity.weatherDate.substring(
								activity.weatherDate.lastIndexOf("：") + 1,
								1 + activity.weatherDate.lastIndexOf("℃")));
			else
				activity.temperatureText.setText(activity.weatherTemperature);
			activity.weatherText.setText(activity.currentWeather);
			activity.windText.setText(activity.weatherWind);
			activity.locationButton.setText(activity.city);
			// The forecast is read from the client that ran the query, not from weatherMap.
			activity.dayItems = activity.weatherClient.getDates();
			activity.temperatureItems = activity.weatherClient.getTemperatures();
			activity.forecastItems = activity.weatherClient.getWeathers();
			// The forecast grid is built only when all three lists are non-null and the query
			// found a forecast; a failed query leaves the lists empty.
			if ((activity.dayItems != null) && (activity.temperatureItems != null)
					&& (activity.forecastItems != null) && !activity.forecastItems.isEmpty()) {
				activity.forecastAdapter = new ForecastAdapter(activity,activity,
						activity.dayItems, activity.forecastItems,
						activity.temperatureItems);
				activity.forecastGrid.setAdapter(activity.forecastAdapter);
				// Each day gets 110dp of width. For example, 5 days gives dpToPx(550), 20dp more
				// per day than the 90dp column width set below.
				int totalWidth = activity.screenUtils
						.dpToPx(activity.forecastItems.size() * 110);
				activity.forecastGrid.setHorizontalSpacing(20);
				activity.forecastGrid.setCacheColorHint(Color.TRANSPARENT);
				// One column per day keeps the whole forecast in a single row.
				activity.forecastGrid.setNumColumns(activity.forecastItems
						.size());
				activity.forecastGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				activity.forecastGrid.setColumnWidth(activity.screenUtils
						.dpToPx(90.0F));
				activity.forecastGrid.setLayoutParams(new LinearLayout.LayoutParams(
						totalWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				// The toast tells a reachable network with no forecast apart from no network at
				// all.
				if( NetworkChecker.isNetworkAvailable(activity)){
					activity.toaster.showToast(activity.resources.getString(R.string.weather_unreachable));
				}else{
					activity.toaster.showToast(activity.resources.getString(R.string.network_unreachable));
				}
			}
			// Values are saved even when they came from the cache, which then leaves the cache
			// unchanged.
			activity.prefsEditor = activity.weatherPrefs.edit();
			activity.prefsEditor.putString("weather", activity.currentWeather);
			activity.prefsEditor
					.putString("temperature", activity.weatherTemperature);
			activity.prefsEditor.putString("city", activity.city);
			activity.prefsEditor.putString("date", activity.weatherDate);
			activity.prefsEditor.putString("wind", activity.weatherWind);
			activity.prefsEditor.commit();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
