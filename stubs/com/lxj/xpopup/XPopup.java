// Stand-in for the XPopup library (not on Maven Central), written from this app's calls: the builder
// keeps the popup settings it is given.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.PopupInfo;

public class XPopup {
    public static class Builder {
        public final Context context;
        public final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean destroy) { popupInfo.isDestroyOnDismiss = destroy; return this; }
        public Builder dismissOnTouchOutside(boolean dismiss) { popupInfo.isDismissOnTouchOutside = dismiss; return this; }
        public Builder dismissOnBackPressed(boolean dismiss) { popupInfo.isDismissOnBackPressed = dismiss; return this; }
        public Builder isClickThrough(boolean through) { popupInfo.isClickThrough = through; return this; }
        public Builder borderRadius(int radius) { popupInfo.borderRadius = radius; return this; }
    }
}
