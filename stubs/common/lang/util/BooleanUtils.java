// Stand-in for the app's text runtime, written from this app's calls: booleans to text.
package common.lang.util;

public class BooleanUtils {
    public static String toText(boolean value) {
        return String.valueOf(value);
    }
}
