// Stand-in for the app's UI runtime, written from this app's calls: a page built in code.
package framework.android.runtime;

import android.app.Activity;
import android.os.Bundle;

public abstract class BasePage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        onLoad();
    }

    /** Builds the page's components. */
    public abstract void onInit();

    /** Sets handlers and loads data once the components exist. */
    public abstract void onLoad();

    public void setLayout(ClickableView layout) {
        setContentView(layout.getView());
    }
}
