// Stand-in for the XPopup library (not on Maven Central), written from this app's calls: popup settings.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDestroyOnDismiss;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isClickThrough;
    public int borderRadius;
}
