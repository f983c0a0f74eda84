/*
 * Shows the splash layout and sets the static trafficZero flag. The flag compares the app uid's
 * current received plus sent bytes with the stored mobile plus wifi totals. SplashStartRunnable
 * runs 1.5 seconds later.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.QingBrowser.R;
import com.garralia.net.UidProvider;

/**
 * 启动界面：判断流量计数是否随开机清零，然后进入浏览器
 */
public class Splash extends Activity {
	/**
	 * Static, so it can be read after this activity ends. It is true when current rx plus tx is
	 * below the recorded sum.
	 */
	static boolean trafficZero;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		int uid=new UidProvider(this).getUid();
		// The uid's counters restart with the device, so they fall below what was recorded.
		trafficZero=TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid)
				<getSharedPreferences("GPRSUSED",MODE_PRIVATE).getLong("MOBILEUSED", 0)
				+getSharedPreferences("GPRSUSED",MODE_PRIVATE).getLong("WIFIUSED", 0);
		// The Handler is created in onCreate, so the runnable runs on the main thread after 1500
		// ms.
		new Handler().postDelayed(new SplashStartRunnable(this), 1500);
	}
}
