// Stand-in for the app's UI runtime, written from this app's calls: the Application, which keeps the
// context and the current activity for the runtime classes that take no context.
package framework.android.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    private static BaseApplication instance;
    static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            @Override public void onActivityResumed(Activity a) { activities.remove(a); activities.add(a); }
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        onInit();
    }

    public abstract void onInit();

    public static Context getContext() {
        return instance;
    }

    /** The activity created or resumed last that is still alive. */
    public static Activity currentActivity() {
        return activities.get(activities.size() - 1);
    }
}
