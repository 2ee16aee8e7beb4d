// Stand-in for the XPopup library (not on Maven Central), written from this app's calls: show() puts the
// popup over the current page's window and adds its content once; dismiss() takes it away, as do the back
// key and a touch outside its content when its popupInfo says so.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private boolean contentAdded;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected abstract void addInnerContent();

    public void show() {
        if (!contentAdded) {
            addInnerContent();
            contentAdded = true;
        }
        if (getParent() == null) {
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        requestFocus(); // the page's key events now come here first
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !popupInfo.isDismissOnBackPressed) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
        return true;
    }

    /** Touches that no content takes end here: the popup keeps them from the page below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside
                && !showsAt(this, event.getX() + getLeft(), event.getY() + getTop())) {
            dismiss();
        }
        return true;
    }

    /** Whether a drawn part of the view (a background, or a view that is not a bare group) is at x, y of its parent. */
    private static boolean showsAt(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.getBackground() != null || !(view instanceof ViewGroup)) return true;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (showsAt(group.getChildAt(i), x - view.getLeft() + view.getScrollX(), y - view.getTop() + view.getScrollY())) {
                return true;
            }
        }
        return false;
    }
}
