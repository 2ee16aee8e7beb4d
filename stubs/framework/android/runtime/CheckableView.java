// Stand-in for the app's UI runtime, written from this app's calls: the base of check boxes and switches.
package framework.android.runtime;

import android.content.Context;
import android.widget.CompoundButton;

public class CheckableView extends TextLabel {
    public interface CheckedHandler {
        void dispatch(boolean checked);
    }

    protected CheckableView(Context context, CompoundButton view) {
        super(context, view);
    }

    private CompoundButton button() {
        return (CompoundButton) view;
    }

    public boolean isChecked() { return button().isChecked(); }
    public void setChecked(boolean checked) { button().setChecked(checked); }

    /** Flips the state. */
    public void check() { button().toggle(); }

    /** Reports every change, those made in code included. */
    public void setOnCheckedHandler(CheckedHandler handler) {
        button().setOnCheckedChangeListener((b, checked) -> handler.dispatch(checked));
    }
}
