// Stand-in for the app's UI runtime, written from this app's calls: page-level actions.
package framework.android.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class ActivityUtils {
    public static void newActivity(Context context, Class<?> page) {
        context.startActivity(new Intent(context, page));
    }

    public static void showToast(Context context, String text, boolean longTime) {
        Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text, boolean longTime) {
        showToast(context, text, longTime);
    }

    public static void setFullScreen(Activity activity, boolean full) {
        if (full) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) { setFullScreen(activity, !visible); }
    public static void setStatusBar(Activity activity, boolean visible) { setStatusBarVisible(activity, visible); }

    /** Dark status bar icons on a light page when light is true. */
    public static void setStatusBarLight(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public static void setStatusBarTheme(Activity activity, boolean light) { setStatusBarLight(activity, light); }
    public static void applyTheme(Activity activity, boolean light) { setStatusBarLight(activity, light); }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
