// Stand-in for the app's UI runtime, written from this app's calls: JSON array helpers.
package framework.android.runtime;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static String get(JSONArray array, int index) { return array.optString(index); }
    public static String getItem(JSONArray array, int index) { return get(array, index); }
    public static int size(JSONArray array) { return array.length(); }
    public static void add(JSONArray array, String value) { array.put(value); }

    /** Removes the entry; an index past the end removes nothing. */
    public static void removeAt(JSONArray array, int index) { array.remove(index); }

    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
