package app.note;

import org.json.JSONObject;

/**
 * Static shared state. Its fields start empty rather than null.
 */
public class AppState {
    public static String cachedPath = "";
    public static JSONObject configJson = new JSONObject();
    public static String cachedData = "";

    /** The server's address: the system property note.server, read each time a URL is built. */
    public static String server() {
        return System.getProperty("note.server", "http://203.0.113.10");
    }
}
