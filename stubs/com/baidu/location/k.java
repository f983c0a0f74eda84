// Stand-in for the Baidu location SDK's client (obfuscated name kept, as the app calls it): the
// device's location and the SDK's reverse geocoding. The place it reports is the address in system
// property qing.location.city (e.g. "广东省广州市天河区"), with result type 161; without the
// property it reports a failed location (type 62). Like the SDK it reports asynchronously: the
// result is posted to the calling thread's Looper, so a callback set just after start is in place.
// d() starts, b() asks again, c() tells whether it is started, e() stops; a(o) takes the options
// and b(e) registers the listener.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class k {

    /** Result type of a located place */
    static final int LOCATED = 161;

    /** Result type when no place could be found */
    static final int FAILED = 62;

    private List<e> listeners = new ArrayList<e>();

    private boolean started;

    private Handler handler;

    public k(Context context) {
    }

    public void b(e listener) {
        listeners.add(listener);
    }

    public void a(o option) {
    }

    public boolean c() {
        return started;
    }

    public void d() {
        started = true;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        b();
    }

    public void b() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                String address = System.getProperty("qing.location.city");
                b location = address != null && address.length() > 0 ? new b(LOCATED, address) : new b(FAILED, null);
                for (e listener : new ArrayList<e>(listeners)) {
                    listener.a(location);
                }
            }
        });
    }

    public void e() {
        started = false;
    }
}
