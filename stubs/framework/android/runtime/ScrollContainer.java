// Stand-in for the app's UI runtime, written from this app's calls: a vertical ScrollView component.
package framework.android.runtime;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollContainer extends ClickableView {
    public ScrollContainer(Context context) {
        super(context, new ScrollView(context));
    }

    public void setFillViewport(boolean fill) {
        ((ScrollView) view).setFillViewport(fill);
    }

    public void setSmoothScrolling(boolean smooth) {
        ((ScrollView) view).setSmoothScrollingEnabled(smooth);
    }

    public void setHorizontalScroll(boolean enabled) {
        view.setHorizontalScrollBarEnabled(enabled);
    }
}
