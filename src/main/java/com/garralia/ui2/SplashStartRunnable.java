/*
 * Leaves the splash screen for QingBrowser and passes Splash.trafficZero as "REBOOT" and the
 * launch data URI as "systemuri", then finishes the splash activity.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

class SplashStartRunnable implements Runnable
{
	final Splash parent;
	SplashStartRunnable(Splash parent)
	{
		this.parent=parent;
	}
	@Override
	public void run()
	{
		Intent intent=new Intent(parent,QingBrowser.class);
		Uri uri=parent.getIntent().getData();
		Bundle bundle=new Bundle();
		bundle.putBoolean("REBOOT",Splash.trafficZero);
		if(uri!=null) bundle.putString("systemuri", uri.toString());
		else bundle.putString("systemuri", null);
		intent.putExtras(bundle);
		parent.startActivity(intent);
		parent.finish();
	}
}
