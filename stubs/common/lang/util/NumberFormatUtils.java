// Stand-in for the app's text runtime, written from this app's calls: numbers with two decimals.
package common.lang.util;

import java.util.Locale;

public class NumberFormatUtils {
    public static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
