// Stand-in for the app's text runtime, written from this app's calls: file URIs.
package common.lang.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {
    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }
}
