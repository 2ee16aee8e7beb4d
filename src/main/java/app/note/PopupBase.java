package app.note;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import framework.android.runtime.BasePopupHost;

public class PopupBase extends BasePopupHost {
    /**
     * The setters below only change this builder and never touch popupView.
     */
    XPopup.Builder popupBuilder;
    /**
     * Null until a subclass shows a popup, then holds the last one shown.
     */
    BasePopupView popupView;

    public PopupBase(Context context) {
        super(context);
        // 📌 初始化 Popup 构造器
        popupBuilder = new XPopup.Builder(context);
    }

    /**
     * Does nothing if no popup has been shown yet.
     */
    public final void dismissPopup() {
        // 📌 关闭 Popup（如果存在）
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    /**
    * 📌 设置在触摸外部时是否关闭 Popup
    * @param dismissOnTouchOutside true 触摸外部时关闭，false 不关闭
    * */
    public final void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        popupBuilder.dismissOnTouchOutside(dismissOnTouchOutside);
    }

    /**
    * 📌 设置在按下返回键时是否关闭 Popup
    * @param dismissOnBackPressed true 按下返回键时关闭，false 不关闭
    * */
    public final void setDismissOnBackPressed(boolean dismissOnBackPressed) {
        popupBuilder.dismissOnBackPressed(dismissOnBackPressed);
    }

    public final void setClickThrough(boolean clickThrough) {
        // 📌 设置 Popup 是否支持透明点击事件
        popupBuilder.isClickThrough(clickThrough);
    }
    public final void setBorderRadius(int borderRadius) {
        // 📌 设置 Popup 的圆角半径
        popupBuilder.borderRadius(borderRadius);
    }
}
