// Stand-in for the app's UI runtime, written from this app's calls: date formatting.
package framework.android.runtime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String now(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }
}
