// Stand-in for the app's data runtime, written from this app's calls: file facts.
package datakit.common.util;

import java.io.File;

public class FileTimeUtils {
    public static long getLastModified(File file) { return file.lastModified(); }
    public static long getModifiedTime(File file) { return getLastModified(file); }
    public static String getFileName(File file) { return file.getName(); }
}
