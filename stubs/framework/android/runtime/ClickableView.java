// Stand-in for the app's UI runtime, written from this app's calls: the base of every component.
package framework.android.runtime;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A wrapped Android view. Sizes -1 and -2 are match-parent and wrap-content; other sizes are dp
 * unless the method's name says px.
 */
public class ClickableView {
    public interface ClickHandler {
        void dispatch();
    }

    public interface TapHandler extends ClickHandler {
    }

    protected final Context context;
    protected final View view;
    private int backgroundColor;
    private int radius;
    private int borderWidth;

    public ClickableView(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    protected int dp(double value) {
        return value < 0 ? (int) value : (int) Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    protected ViewGroup.MarginLayoutParams params() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = lp == null ? new ViewGroup.MarginLayoutParams(-2, -2) : new ViewGroup.MarginLayoutParams(lp);
            view.setLayoutParams(lp);
        }
        return (ViewGroup.MarginLayoutParams) lp;
    }

    /** Puts the changed layout params back so the parent lays the view out again. */
    protected void relayout() {
        view.setLayoutParams(view.getLayoutParams());
    }

    public void addComponent(ClickableView child) {
        ((ViewGroup) view).addView(child.getView());
    }

    public void setWidthPx(int px) {
        params().width = px;
        relayout();
    }

    public void setHeightPx(int px) {
        params().height = px;
        relayout();
    }

    public void setWidth(int dp) { setWidthPx(dp(dp)); }
    public void setWidthMode(int dp) { setWidth(dp); }
    public void setLayoutWidth(int dp) { setWidth(dp); }
    public void setWidthDp(int dp) { setWidth(dp); }
    public void setHeight(int dp) { setHeightPx(dp(dp)); }
    public void setHeightMode(int dp) { setHeight(dp); }
    public void setLayoutHeight(int dp) { setHeight(dp); }
    public void setHeightDp(int dp) { setHeight(dp); }

    public void setMinWidth(int dp) {
        if (dp < 0) setWidth(dp); else view.setMinimumWidth(dp(dp));
    }

    public void setMinHeight(int dp) {
        if (dp < 0) setHeight(dp); else view.setMinimumHeight(dp(dp));
    }

    public void setPadding(int dp) {
        view.setPadding(dp(dp), dp(dp), dp(dp), dp(dp));
    }

    public void setMargin(int dp) {
        params().setMargins(dp(dp), dp(dp), dp(dp), dp(dp));
        relayout();
    }

    public void setMarginTop(int dp) {
        params().topMargin = dp(dp);
        relayout();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setRadius(int dp) {
        radius = dp;
        applyBackground();
    }

    public void setCornerRadius(int dp) { setRadius(dp); }

    public void setBorderWidth(int dp) {
        borderWidth = dp;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(radius));
        background.setStroke(dp(borderWidth), 0xFF808080);
        view.setBackground(background);
        view.setClipToOutline(radius > 0);
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAlpha(double alpha) {
        view.setAlpha((float) alpha);
    }

    public void setRotation(float degrees) {
        view.setRotation(degrees);
    }

    public void setElevation(float dp) {
        view.setElevation(dp(dp));
    }

    public void setFocusable(boolean focusable) {
        view.setFocusable(focusable);
    }

    public void setSelectable(boolean selectable) {
        view.setSelected(selectable);
    }

    public void setSelected(boolean selected) {
        view.setSelected(selected);
    }

    public void setClickable(boolean clickable) {
        view.setClickable(clickable);
    }

    public void requestFocus() {
        view.requestFocus();
    }

    public void setId(int id) {
        view.setId(id);
    }

    public void setViewId(int id) { setId(id); }
    public void setPriority(int id) { setId(id); }

    public void startAnimation(Animation animation) {
        view.startAnimation(animation);
    }

    public void setOnClick(ClickHandler handler) {
        view.setOnClickListener(v -> handler.dispatch());
    }

    public void setOnClickHandler(ClickHandler handler) { setOnClick(handler); }
    public void setClickHandler(ClickHandler handler) { setOnClick(handler); }
    public void setOnClickListener(ClickHandler handler) { setOnClick(handler); }
    public void setOnTapHandler(TapHandler handler) { setOnClick(handler); }
}
