/*
 * Records a crash by writing a true "crash" flag to the private "crash" preferences on its own
 * thread. It uses the context held by the CrashHandler that starts it.
 */
package com.garralia.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

class CrashFlagThread extends Thread {
    final CrashHandler crashHandler;

    CrashFlagThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // prepare and loop give this thread a message loop; loop blocks, so the thread stays alive
        // after commit returns.
        Looper.prepare();
        SharedPreferences sharedPreferences = crashHandler.context.getSharedPreferences("crash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("crash", true);
        editor.commit();
        Looper.loop();
    }
}
