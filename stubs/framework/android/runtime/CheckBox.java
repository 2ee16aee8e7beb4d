// Stand-in for the app's UI runtime, written from this app's calls: a check box component.
package framework.android.runtime;

import android.content.Context;

public class CheckBox extends CheckableView {
    public CheckBox(Context context) {
        super(context, new android.widget.CheckBox(context));
    }
}
