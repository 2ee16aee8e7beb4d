// Stand-in for the app's dialog runtime, written from this app's calls: a path input dialog on the
// current page. Its handlers get the typed path and answer true to keep the dialog.
package dialogkit.popup.core;

import framework.android.runtime.BaseApplication;
import framework.android.runtime.MessageDialog;

public class FileChooserDialog extends MessageDialog {
    public interface ConfirmHandler {
        boolean dispatch(String path);
    }

    public interface ChooseHandler extends ConfirmHandler {
    }

    public interface InputCancelHandler {
        boolean dispatch(String path);
    }

    public FileChooserDialog() {
        super(BaseApplication.currentActivity());
    }

    public String getPath() { return inputText(); }
    public void setPath(String path) { input().setText(path); }
    public void setInputEnabled(boolean enabled) { input().setEnabled(enabled); }
    public void setConfirmText(String text) { setPositiveText(text); }
    public void setCopyText(String text) { setConfirmText(text); }
    public void setBackText(String text) { setNegativeText(text); }

    public void setOnConfirm(ConfirmHandler h) { actions[0] = () -> h.dispatch(getPath()); }
    public void setOnChooseHandler(ChooseHandler h) { setOnConfirm(h); }
    public void setOnInputCancel(InputCancelHandler h) { actions[1] = () -> h.dispatch(getPath()); }
}
