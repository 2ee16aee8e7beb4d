// Stand-in for the app's UI runtime, written from this app's calls: a button component.
package framework.android.runtime;

import android.content.Context;

public class Button extends TextLabel {
    public Button(Context context) {
        super(context, new android.widget.Button(context));
    }
}
