// Stand-in for the app's text runtime, written from this app's calls: numbers to text.
package common.lang.util;

public class TextConverter {
    public static String convert(int value) {
        return String.valueOf(value);
    }
}
