// Stand-in for the app's dialog runtime, written from this app's calls: toasts that need no context.
package dialogkit.popup.core;

import android.widget.Toast;

import framework.android.runtime.BaseApplication;

public class ToastUtil {
    /** Stays long from 3 seconds on. */
    public static void show(String text, int ms) {
        Toast.makeText(BaseApplication.getContext(), text, ms >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int ms) { show(text, ms); }
    public static void showSuccess(String text, int ms) { show(text, ms); }
    public static void showWarning(String text, int ms) { show(text, ms); }
    public static void showWarningToast(String text, int ms) { show(text, ms); }
    public static void showError(String text, int ms) { show(text, ms); }
    public static void showErrorToast(String text, int ms) { show(text, ms); }
}
