/*
 * Finds the current city through the location library. locateCity builds a new client, attaches a
 * CityLocationListener holding this object, applies configureClient's options and then calls
 * toggleLocation. The listener writes city and reports it through callback, so setCallback must be
 * called before locateCity. The return value is only the city field as it stands at that moment.
 */
package com.garralia.theme;

import android.content.Context;

import com.baidu.location.k;
import com.baidu.location.o;
import com.garralia.weather.WeatherCallback;

public class LocationUtils {
	// 日志tag
	private final String tag = "LocationUtils";
	Context context;
	k locationClient;
	private com.baidu.location.e listener;
	private o option;
	String city;
	WeatherCallback callback;

	public LocationUtils(Context context) {
		this.context = context;
	}

	/**
	 * 提取城市名称
	 */
	String extractCity(String location) {
		String city = null;
		// Takes the text between the first 市 and 区, for example "北京市甲区" gives "甲".
		if (location.contains("北京市") && location.contains("区")) {
			city = location.substring(location.indexOf("市") + 1,
					location.indexOf("区"));
		} else if (location.contains("县")) {
			city = location.substring(location.indexOf("市") + 1,
					location.indexOf("县"));
		} else if (location.indexOf("市") == location.lastIndexOf("市")) {
			if (location.contains("省")) {
				city = location.substring(location.indexOf("省") + 1,
						location.indexOf("市"));
			} else {
				if (location.contains("市")) {
					city = location.substring(0, location.indexOf("市"));
				}
			}
		} else {
			// With two or more 市, takes the text between the first and the last one, so "甲省乙市丙市"
			// gives "丙".
			city = location.substring(location.indexOf("市") + 1,
					location.lastIndexOf("市"));
		}
		return city;
	}

	/**
	 * 配置定位客户端
	 */
	private void configureClient() {
		// 初始化定位选项
		option = new o();
		option.a(true);
		option.b("all");
		option.a("bd09ll");
		option.b(5000);
		option.a(1000 * 3600 * 24);
		option.c(true);
		option.c(5);
		option.a(1000.0F);
		option.b(true);
		locationClient.a(option);
	}

	private void toggleLocation() {
		if (!locationClient.c()) {
			locationClient.d();
		} else {
			locationClient.b();
		}
	}

	/**
	 * 定位当前城市
	 */
	public String locateCity() {
		locationClient = new k(context);
		listener = new CityLocationListener(this);
		locationClient.b(listener);
		configureClient();
		toggleLocation();
		return city;
	}

	public void setCallback(WeatherCallback callback) {
		this.callback = callback;
	}

}
