// Stand-in for the app's dialog runtime, written from this app's calls: a dialog on the current page.
// Positive is discard, negative cancel and neutral save; each handler answers true to keep the dialog.
package dialogkit.popup.core;

import framework.android.runtime.BaseApplication;
import framework.android.runtime.MessageDialog;

public class ConfirmDialog extends MessageDialog {
    public interface DiscardHandler {
        boolean dispatch();
    }

    public interface CancelHandler {
        boolean dispatch();
    }

    public interface SaveHandler {
        boolean dispatch();
    }

    /** Runs on the back key. */
    public interface ThirdHandler {
        boolean dispatch();
    }

    /** Runs on a touch outside the dialog. */
    public interface FourthHandler {
        boolean dispatch();
    }

    public ConfirmDialog() {
        super(BaseApplication.currentActivity());
    }

    public void setDiscardText(String text) { setPositiveText(text); }
    public void setSaveText(String text) { setNeutralText(text); }
    public void setDismissOnTouchOutside(boolean dismiss) { dismissOnTouchOutside = dismiss; }
    public void setShowDuration(long ms) { showDuration = ms; }
    public void setDismissDuration(long ms) { dismissDuration = ms; }

    public void setOnDiscard(DiscardHandler h) { actions[0] = h::dispatch; }
    public void setOnCancel(CancelHandler h) { actions[1] = h::dispatch; }
    public void setOnSave(SaveHandler h) { actions[2] = h::dispatch; }
    public void setOnThird(ThirdHandler h) { onBack = h::dispatch; }
    public void setOnFourth(FourthHandler h) { onTouchOutside = h::dispatch; }
    public void setOnDiscardHandler(DiscardHandler h) { setOnDiscard(h); }
    public void setOnCancelHandler(CancelHandler h) { setOnCancel(h); }
    public void setOnSaveHandler(SaveHandler h) { setOnSave(h); }
}
