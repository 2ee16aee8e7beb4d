// Stand-in for the app's UI runtime, written from this app's calls: animation settings.
package framework.android.runtime;

import android.view.animation.Animation;

public class AnimationUtils {
    public static void setDuration(Animation animation, long ms) {
        animation.setDuration(ms);
    }

    public static void setStartOffset(Animation animation, long ms) {
        animation.setStartOffset(ms);
    }
}
