package app.note;

import org.json.JSONObject;

/**
 * Static shared state. Its fields start empty rather than null.
 */
public class AppState {
    public static String cachedPath = "";
    public static JSONObject configJson = new JSONObject();
    public static String cachedData = "";
}
