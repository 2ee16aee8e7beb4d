/*
 * Shows the view from a layout holder as full-screen XPopup content. bindLayout must run before
 * showPopup, because the inner popup reads pageView when it builds its content.
 */
package app.note;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.FullScreenPopupView;

import framework.android.runtime.PopupLayoutHolder;

public class FullScreenContentPopup extends PopupBase {
    View pageView;

    public FullScreenContentPopup(Context context) {
        super(context);
    }

    public final void bindLayout(PopupLayoutHolder layoutHolder) {
        // 📌 获取布局视图
        pageView = layoutHolder.getLayout().getView();
    }

    public final void showPopup() {
        // 📌 设置 Popup 不随 Dismiss 而销毁
        popupBuilder.isDestroyOnDismiss(false);
        // 📌 创建并显示全屏 Popup
        popupView = new CustomFullScreenPopup(getContext());
        // The popup carries its own PopupInfo from its constructor, so this value is set on it
        // directly rather than through popupBuilder.
        popupView.popupInfo.isDestroyOnDismiss = true;
        popupView.show();
    }

    /**
    * 📌 自定义全屏 Popup，内容为布局视图
    * */
    public class CustomFullScreenPopup extends FullScreenPopupView {
        public CustomFullScreenPopup(Context context) {
            super(context);
            // Gives the view a PopupInfo with default settings, separate from popupBuilder's.
            popupInfo = new PopupInfo();
        }

        @Override
        protected void addInnerContent() {
            // 📌 添加内容视图
            contentView = FullScreenContentPopup.this.pageView;
            // Android's addView throws if pageView still has a parent, so it must be unattached
            // each time content is added.
            fullPopupContainer.addView(FullScreenContentPopup.this.pageView);
        }
    }
}
