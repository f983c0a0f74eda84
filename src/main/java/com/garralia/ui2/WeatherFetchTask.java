package com.garralia.ui2;

import android.os.Looper;

/**
 * 获取天气信息的后台线程，完成后通知UI线程
 */
class WeatherFetchTask implements Runnable {
    final WeatherReportActivity activity;
    final String cityName;

    WeatherFetchTask(WeatherReportActivity activity,String cityName) {
        this.activity = activity;
        this.cityName = cityName;
    }

    @Override
    public void run() {
        // weatherMap is set before message 200 so the handler reads the new result; the looper is
        // quit first, so loop() returns and this thread ends.
        Looper.prepare(); //新建looper
        activity.weatherMap = activity.weatherClient.queryWeather(cityName); // 获取该城市的天气信息
        activity.handler.sendEmptyMessage(200); //发送消息到消息队列
        Looper.myLooper().quit();
        Looper.loop(); //启动消息循环
    }
}
