package com.garralia.ui2;

import android.os.Looper;

/**
 * 定位线程，定位结果通过回调返回
 *
 */
class CityLocateTask implements Runnable {
	final CitySelectDialog owner;

	CityLocateTask(CitySelectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The callback is set only after locateCity() is called; loop() keeps this thread alive
		// until the callback quits it.
		Looper.prepare(); //new looper
		owner.locator = new com.garralia.theme.LocationUtils(owner.context); //构建locator
		owner.locator.locateCity(); //定位
		owner.locator.setCallback(new CityLocateCallback(this)); //设置定位回调
		Looper.loop(); //启动消息循环
	}
}
