// Stand-in for the app's UI runtime, written from this app's calls: a rounded frame that holds components.
package framework.android.runtime;

import android.content.Context;
import android.widget.FrameLayout;

public class IconView extends ClickableView {
    public IconView(Context context) {
        super(context, new FrameLayout(context));
    }
}
