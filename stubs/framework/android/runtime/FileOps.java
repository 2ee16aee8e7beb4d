// Stand-in for the app's UI runtime, written from this app's calls: JSON helpers. A missing key or bad
// text gives an empty value rather than an exception.
package framework.android.runtime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileOps {
    public static JSONObject parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static String getString(JSONObject json, String key) { return json.optString(key); }

    public static JSONObject getObject(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray value = json.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    public static boolean hasKey(JSONObject json, String key) { return json.has(key); }
    public static boolean contains(JSONObject json, String key) { return hasKey(json, key); }
    public static void remove(JSONObject json, String key) { json.remove(key); }
    public static void removeKey(JSONObject json, String key) { remove(json, key); }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // only a null key is refused, and the callers pass names
        }
    }

    public static void putValue(JSONObject json, String key, Object value) { put(json, key, value); }

    /** The JSON text, on one line for indent 0. */
    public static String toText(JSONObject json, int indent) {
        try {
            return indent > 0 ? json.toString(indent) : json.toString();
        } catch (JSONException e) {
            return json.toString();
        }
    }

    public static String toJsonString(JSONObject json, int indent) { return toText(json, indent); }
}
