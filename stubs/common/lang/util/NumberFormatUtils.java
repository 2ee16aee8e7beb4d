// Stand-in for the app's text runtime, written from this app's calls: numbers without trailing zeros.
package common.lang.util;

import java.math.BigDecimal;

public class NumberFormatUtils {
    public static String format(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
