// Stand-in for the app's UI runtime, written from this app's calls: a layout built in code by onInit.
package framework.android.runtime;

import android.content.Context;
import android.view.View;

public abstract class PopupLayoutHolder {
    protected final Context context;
    private ClickableView layout;

    public PopupLayoutHolder(Context context) {
        this.context = context;
        onInit();
    }

    public abstract void onInit();

    /** Runs each time the layout is attached to a window; never from the constructor. */
    public void onAttach() {
    }

    public void setLayout(ClickableView layout) {
        this.layout = layout;
        layout.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { onAttach(); }
            @Override public void onViewDetachedFromWindow(View v) { }
        });
    }

    public ClickableView getLayout() {
        return layout;
    }
}
