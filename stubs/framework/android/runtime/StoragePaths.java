// Stand-in for the app's UI runtime, written from this app's calls: the app's storage folders and package facts.
package framework.android.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

public class StoragePaths {
    /** The app's external files folder: every root name points here. */
    public static String getDataDir(Context context) {
        return context.getExternalFilesDir(null).getPath();
    }

    public static String getDataRoot(Context context) { return getDataDir(context); }
    public static String getStorageRoot(Context context) { return getDataDir(context); }
    public static String getFilesDir(Context context) { return getDataDir(context); }
    public static String getRootPath(Context context) { return getDataDir(context); }
    public static String getDataPath(Context context) { return getDataDir(context); }

    /** The named folder inside the app's external files folder. */
    public static String resolveDir(Context context, String name) {
        return context.getExternalFilesDir(name).getPath();
    }

    public static String getIconPath(Context context, String name) { return resolveDir(context, name); }
    public static String getDirectory(Context context, String name) { return resolveDir(context, name); }
    public static String getNamedDir(Context context, String name) { return resolveDir(context, name); }
    public static String getDataPath(Context context, String name) { return resolveDir(context, name); }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
