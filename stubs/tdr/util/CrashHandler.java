// Stand-in for the IDE's debug bridge (its host is not here): logs an uncaught exception, then hands it on.
package tdr.util;

import android.util.Log;

public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Logger) return;
        Thread.setDefaultUncaughtExceptionHandler((Logger) (thread, e) -> {
            Log.e("CrashHandler", "uncaught in " + thread.getName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    private interface Logger extends Thread.UncaughtExceptionHandler {
    }
}
