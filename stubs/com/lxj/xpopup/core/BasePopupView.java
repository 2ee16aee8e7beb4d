// Stand-in for the XPopup library (not on Maven Central), written from this app's calls: show() puts the
// popup over the current page's window and adds its content once; dismiss() takes it away.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private boolean contentAdded;

    public BasePopupView(Context context) {
        super(context);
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
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
