package com.garralia.ui2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import services.LocalServices;

/** What the app tests share: the local services (stubs/) that stand in for the app's servers, one run a class, and a fresh process. */
public abstract class ServicesTest {
	protected static LocalServices services;

	@BeforeClass
	public static void startLocalServices() throws Exception {
		services = LocalServices.start();
	}

	@AfterClass
	public static void stopLocalServices() {
		services.stop();
	}

	/** The activity's statics outlive it in one test JVM; a new process starts with these. */
	@Before
	public void freshProcess() {
		QingBrowser.inFullScreenMode = false;
		QingBrowser.blankPage = true;
		QingBrowser.pageNavigable = true;
		QingBrowser.cropBitmap = null;
	}
}
