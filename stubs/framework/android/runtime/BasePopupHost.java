// Stand-in for the app's UI runtime, written from this app's calls: the base of popup wrappers.
package framework.android.runtime;

import android.content.Context;

public class BasePopupHost {
    private final Context context;

    public BasePopupHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
