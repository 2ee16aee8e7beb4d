// Stand-in for the app's dialog runtime, written from this app's calls: a titled notice as a toast.
package dialogkit.popup.core;

public class NoticeUtil {
    public static void showNotice(String title, String text, int ms) {
        ToastUtil.show(title == null ? text : title + "\n" + text, ms);
    }
}
