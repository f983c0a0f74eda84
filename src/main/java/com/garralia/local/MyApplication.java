/*
 * Application subclass whose onCreate initialises the CrashHandler.getInstance() object with the
 * application context before any activity starts.
 */
package com.garralia.local;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler handler = CrashHandler.getInstance();  
        handler.init(getApplicationContext()); 
	}

	

}
