// Stand-in for the app's text runtime, written from this app's calls: counts characters.
package common.lang.util;

public class CharCounter {
    /** Counts characters as a reader sees them, so a character outside the BMP counts once. */
    public static int count(String text) {
        return text.codePointCount(0, text.length());
    }
}
