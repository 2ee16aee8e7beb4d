// Stand-in for the app's UI runtime, written from this app's calls: fade animations.
package framework.android.runtime;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimations {
    public static Animation createFade(double from, double to) {
        return new AlphaAnimation((float) from, (float) to);
    }
}
