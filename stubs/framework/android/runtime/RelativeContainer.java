// Stand-in for the app's UI runtime, written from this app's calls: a RelativeLayout component.
package framework.android.runtime;

import android.content.Context;
import android.widget.RelativeLayout;

public class RelativeContainer extends ClickableView {
    public RelativeContainer(Context context) {
        super(context, new RelativeLayout(context));
    }

    private void rule(ClickableView child, int verb, int subject) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getView().getLayoutParams();
        if (subject == 0) lp.removeRule(verb); else lp.addRule(verb, subject);
        child.relayout();
    }

    private void rule(ClickableView child, int verb, boolean on) {
        rule(child, verb, on ? RelativeLayout.TRUE : 0);
    }

    /** Gives the child margins of that many dp. */
    public void setChildAlign(ClickableView child, int margin) { child.setMargin(margin); }
    public void setBelow(ClickableView child, int anchorId) { rule(child, RelativeLayout.BELOW, anchorId); }
    public void setChildAnchor(ClickableView child, int anchorId) { setBelow(child, anchorId); }
    public void addRuleLeftOf(ClickableView child, int anchorId) { rule(child, RelativeLayout.LEFT_OF, anchorId); }

    public void setAlignParentCenter(ClickableView child, boolean on) { rule(child, RelativeLayout.CENTER_IN_PARENT, on); }
    public void setComponentAlignment(ClickableView child, boolean on) { setAlignParentCenter(child, on); }
    public void setAlignCenterVertical(ClickableView child, boolean on) { rule(child, RelativeLayout.CENTER_VERTICAL, on); }
    public void addRuleAlignVerticalCenter(ClickableView child, boolean on) { setAlignCenterVertical(child, on); }
    public void addRuleCenterVertical(ClickableView child, boolean on) { setAlignCenterVertical(child, on); }
    public void setAlignParentBottom(ClickableView child, boolean on) { rule(child, RelativeLayout.ALIGN_PARENT_BOTTOM, on); }
    public void setChildExpand(ClickableView child, boolean on) { setAlignParentBottom(child, on); }
    public void setAlignParentRight(ClickableView child, boolean on) { rule(child, RelativeLayout.ALIGN_PARENT_RIGHT, on); }
    public void addRuleAlignParentRight(ClickableView child, boolean on) { setAlignParentRight(child, on); }
    public void setChildPinRight(ClickableView child, boolean on) { setAlignParentRight(child, on); }
    public void setChildPinLeft(ClickableView child, boolean on) { rule(child, RelativeLayout.ALIGN_PARENT_LEFT, on); }
    /** Keeps the child's top at its anchor (setChildAnchor), or at the parent's top when it has none. */
    public void setChildPinTop(ClickableView child, boolean on) {
        ((RelativeLayout.LayoutParams) child.getView().getLayoutParams()).alignWithParent = on;
        child.relayout();
    }
    public void setAlignParentEnd(ClickableView child, boolean on) { rule(child, RelativeLayout.ALIGN_PARENT_END, on); }
    public void setAlignParentStart(ClickableView child, boolean on) { rule(child, RelativeLayout.ALIGN_PARENT_START, on); }

    /** Places the child along the parent's width, in percent: from 50 on at the end, below at the start. */
    public void setAlignParent(ClickableView child, int percent) {
        rule(child, percent >= 50 ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, true);
    }

    public void setChildFill(ClickableView child, boolean fill) { child.setWidth(fill ? -1 : -2); }
    public void setChildFillWidth(ClickableView child, boolean fill) { setChildFill(child, fill); }
    public void setChildWeight(ClickableView child, int weight) { setChildFill(child, weight > 0); }
}
