// Stand-in for the app's UI runtime, written from this app's calls: app-wide actions.
package framework.android.runtime;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;

public class AppUtil {
    /** Finishes every page and ends the app's process. */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(BaseApplication.activities)) activity.finish();
        Process.killProcess(Process.myPid());
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
