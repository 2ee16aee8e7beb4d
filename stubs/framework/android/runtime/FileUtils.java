// Stand-in for the app's UI runtime, written from this app's calls: files, folders and assets.
// Failures are swallowed: a missing file reads as "".
package framework.android.runtime;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FileUtils {
    public static String readText(String path, String charset) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset));
        } catch (Exception e) {
            return "";
        }
    }

    public static String readFile(String path, String charset) { return readText(path, charset); }
    public static String readFileText(String path, String charset) { return readText(path, charset); }

    /** Reads an asset of the app. */
    public static String readFileText(Context context, String name, String charset) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), Charset.forName(charset));
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean write(InputStream in, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (InputStream src = in; OutputStream out = new FileOutputStream(file)) {
            src.transferTo(out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void writeText(String path, String text) {
        write(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), path);
    }

    public static void writeFile(String path, String text) { writeText(path, text); }

    public static void copyAsset(Context context, String asset, String path) {
        try {
            write(context.getAssets().open(asset), path);
        } catch (Exception e) {
            // a missing asset copies nothing
        }
    }

    public static void copy(String from, String to) {
        try {
            write(new java.io.FileInputStream(from), to);
        } catch (Exception e) {
            // a missing source copies nothing
        }
    }

    public static void copyFile(String from, String to) { copy(from, to); }

    public static void copy(Uri from, String to) {
        try {
            write(BaseApplication.getContext().getContentResolver().openInputStream(from), to);
        } catch (Exception e) {
            // an unreadable source copies nothing
        }
    }

    public static boolean exists(String path) { return new File(path).exists(); }
    public static boolean isDirectory(String path) { return new File(path).isDirectory(); }
    public static void mkdirs(String path) { new File(path).mkdirs(); }
    public static void delete(String path) { new File(path).delete(); }
    public static void deleteFile(String path) { delete(path); }
    public static long length(String path) { return new File(path).length(); }
    public static long fileSize(String path) { return length(path); }

    /** The names in the folder, sorted, so a position names the same file in every listing. */
    public static String[] listNames(String dir) {
        String[] names = new File(dir).list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    public static String[] listDirectoryNames(String dir) { return listNames(dir); }

    /** Full paths, sorted by name. */
    public static String[] listFiles(String dir) {
        String[] names = listNames(dir);
        for (int i = 0; i < names.length; i++) names[i] = new File(dir, names[i]).getPath();
        return names;
    }

    /** Full paths sorted by name (sort 0), reversed when descending. */
    public static String[] listFiles(String dir, int sort, boolean descending) {
        String[] paths = listFiles(dir);
        if (descending) java.util.Collections.reverse(Arrays.asList(paths));
        return paths;
    }

    public static String[] listFilePaths(String dir, int sort, boolean descending) {
        return listFiles(dir, sort, descending);
    }
}
