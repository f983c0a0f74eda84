package com.garralia.host;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host stand-in: Robolectric's TrafficStats reports no per-app counters. Here a test sets the
 * bytes an app uid has received and sent since the device started; other uids are unsupported.
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats {
	private static final Map<Integer, long[]> counters = new HashMap<>();

	public static synchronized void setUidBytes(int uid, long rx, long tx) {
		counters.put(uid, new long[] {rx, tx});
	}

	@Implementation
	protected static synchronized long getUidRxBytes(int uid) {
		long[] bytes = counters.get(uid);
		return bytes == null ? TrafficStats.UNSUPPORTED : bytes[0];
	}

	@Implementation
	protected static synchronized long getUidTxBytes(int uid) {
		long[] bytes = counters.get(uid);
		return bytes == null ? TrafficStats.UNSUPPORTED : bytes[1];
	}

	@Resetter
	public static synchronized void reset() {
		counters.clear();
	}
}
