// Stand-in for the app's UI runtime, written from this app's calls: a switch component.
package framework.android.runtime;

import android.content.Context;
import android.widget.Switch;

public class SwitchButton extends CheckableView {
    public SwitchButton(Context context) {
        super(context, new Switch(context));
    }
}
