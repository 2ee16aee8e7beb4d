package app.note;

import org.json.JSONObject;

/**
 * Static shared state. Its fields start empty rather than null.
 */
public class AppState {
    public static String loggedInUser = "";
    /** The sticky notes read from 便签.json: each key is a document title. */
    public static JSONObject configJson = new JSONObject();
    /** Title of the document the editor opens; empty for a new document. */
    public static String cachedData = "";

    /** The server's address: the system property note.server, read each time a URL is built. */
    public static String server() {
        return System.getProperty("note.server", "http://203.0.113.10");
    }
}
