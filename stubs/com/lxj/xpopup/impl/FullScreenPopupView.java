// Stand-in for the XPopup library (not on Maven Central), written from this app's calls: a popup that
// fills the window; subclasses add their content to fullPopupContainer.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public abstract class FullScreenPopupView extends BasePopupView {
    protected View contentView;
    protected FrameLayout fullPopupContainer;

    public FullScreenPopupView(Context context) {
        super(context);
        fullPopupContainer = new FrameLayout(context);
        addView(fullPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A popup destroyed on dismiss lets go of its content, so that view can be shown elsewhere. */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popupInfo.isDestroyOnDismiss) fullPopupContainer.removeAllViews();
    }
}
