// Stand-in for the app's UI runtime, written from this app's calls: an input dialog for feedback.
package framework.android.runtime;

import android.content.Context;

public class FeedbackDialog extends MessageDialog {
    public interface SubmitHandler {
        void dispatch();
    }

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void setHintColor(int color) { input().setHintTextColor(color); }
    public void setTextColor(int color) { input().setTextColor(color); }
    public void setTextSize(float sp) { input().setTextSize(sp); }
    public String getText() { return inputText(); }
    public void showInputDialog() { show(); }

    /** Runs on the positive button, which then closes the dialog. */
    public void setOnSubmit(SubmitHandler h) {
        actions[0] = () -> { h.dispatch(); return false; };
    }
}
