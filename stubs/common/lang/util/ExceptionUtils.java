// Stand-in for the app's text runtime, written from this app's calls: exception descriptions.
package common.lang.util;

import android.util.Log;

public class ExceptionUtils {
    /** The exception's class and message. */
    public static String getSummary(Throwable e) { return e.toString(); }
    public static String getInfo(Throwable e) { return getSummary(e); }

    /** The message of the root cause. */
    public static String getReason(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) cause = cause.getCause();
        return String.valueOf(cause.getMessage());
    }

    public static String getStackTrace(Throwable e) { return Log.getStackTraceString(e); }
}
