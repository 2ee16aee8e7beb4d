// Stand-in for the app's data runtime, written from this app's calls: array and list helpers.
package datakit.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Thin static array and list accessors; toList returns a modifiable ArrayList copy.
 */
public class ArrayUtils {
    public static int size(String[] array) { return array.length; }
    public static int length(String[] array) { return size(array); }
    public static String get(String[] array, int index) { return array[index]; }
    public static String getItem(String[] array, int index) { return get(array, index); }
    public static List<String> toList(String[] array) { return new ArrayList<>(Arrays.asList(array)); }

    public static int size(List<String> list) { return list.size(); }
    public static String get(List<String> list, int index) { return list.get(index); }
    public static void add(List<String> list, String value) { list.add(value); }
    public static void clear(List<String> list) { list.clear(); }
}
