// Stand-in for the app's text runtime, written from this app's calls: null-safe string helpers.
package common.lang.util;

import java.util.Objects;

/**
 * Static string helpers that mostly accept null instead of failing.
 */
public class StringUtils {
    public static boolean equals(String a, String b) { return Objects.equals(a, b); }
    public static boolean isEqual(String a, String b) { return equals(a, b); }
    public static boolean isSameText(String a, String b) { return equals(a, b); }
    public static boolean notEquals(String a, String b) { return !equals(a, b); }
    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
    public static boolean isNotEmpty(String s) { return !isEmpty(s); }
    public static boolean contains(String s, String part) { return s != null && part != null && s.contains(part); }
    public static boolean endsWith(String s, String end) { return s != null && s.endsWith(end); }
    public static String replace(String s, String target, String replacement) { return s.replace(target, replacement); }
}
