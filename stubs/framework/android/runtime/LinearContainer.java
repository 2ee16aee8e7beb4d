// Stand-in for the app's UI runtime, written from this app's calls: a LinearLayout component.
package framework.android.runtime;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearContainer extends ClickableView {
    public LinearContainer(Context context) {
        super(context, new LinearLayout(context));
    }

    public void setVertical(boolean vertical) {
        ((LinearLayout) view).setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    /** Children are stacked downwards, so the container grows with them. */
    public void setAutoExpand(boolean expand) { setVertical(expand); }

    public void setFillParent(boolean fill) { setAutoExpand(fill); }

    public void setChildGravity(ClickableView child, int gravity) {
        ((LinearLayout.LayoutParams) child.getView().getLayoutParams()).gravity = gravity;
        child.relayout();
    }

    /** Gives the child margins of that many dp. */
    public void setChildAlign(ClickableView child, int margin) { child.setMargin(margin); }
}
