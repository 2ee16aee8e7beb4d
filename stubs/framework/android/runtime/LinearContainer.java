// Stand-in for the app's UI runtime, written from this app's calls: a LinearLayout component.
package framework.android.runtime;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class LinearContainer extends ClickableView {
    /** setChildAlign's values: start, top, end, bottom, centre-vertical, centre, fill. */
    private static final int[] ALIGN = {Gravity.START, Gravity.TOP, Gravity.END, Gravity.BOTTOM,
            Gravity.CENTER_VERTICAL, Gravity.CENTER, Gravity.FILL};

    public LinearContainer(Context context) {
        super(context, new LinearLayout(context));
    }

    public void setVertical(boolean vertical) {
        ((LinearLayout) view).setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    /** Children are stacked downwards, so the container grows with them. */
    public void setAutoExpand(boolean expand) { setVertical(expand); }

    public void setFillParent(boolean fill) {
        setWidth(fill ? -1 : -2);
        setHeight(fill ? -1 : -2);
    }

    public void setChildGravity(ClickableView child, int gravity) {
        ((LinearLayout.LayoutParams) child.getView().getLayoutParams()).gravity = gravity;
        child.relayout();
    }

    public void setChildAlign(ClickableView child, int align) { setChildGravity(child, ALIGN[align]); }
}
