// Stand-in for the app's UI runtime, written from this app's calls: page content with a left menu panel.
package framework.android.runtime;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SideMenuLayout extends ClickableView {
    private View menu;

    public SideMenuLayout(Context context) {
        super(context, new FrameLayout(context));
    }

    /** Adds the holder's layout as the menu panel, hidden until hideMenu is called. */
    public void attachMenu(PopupLayoutHolder holder) {
        menu = holder.getLayout().getView();
        menu.setVisibility(View.GONE);
        ((FrameLayout) view).addView(menu, new FrameLayout.LayoutParams(dp(280), -1, Gravity.START));
    }

    /** Shows the menu panel when it is hidden and hides it when it is shown. */
    public void hideMenu() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
