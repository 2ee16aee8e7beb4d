// Stand-in for the app's dialog runtime, written from this app's calls: a message toast with an optional title.
package dialogkit.popup.core;

public class MessageToast {
    public static void showMessage(String text, String title, int ms) {
        NoticeUtil.showNotice(title, text, ms);
    }
}
