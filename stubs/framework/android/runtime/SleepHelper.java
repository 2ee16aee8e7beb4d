// Stand-in for the app's UI runtime, written from this app's calls: a repeating timer on the main thread.
package framework.android.runtime;

import android.os.Handler;
import android.os.Looper;

public class SleepHelper {
    public interface RunHandler {
        void dispatch();
    }

    public interface TickHandler extends RunHandler {
    }

    public interface RefreshHandler extends RunHandler {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (runHandler != null) runHandler.dispatch();
            handler.postDelayed(this, interval);
        }
    };
    private RunHandler runHandler;
    private long interval;

    public void setRunHandler(RunHandler h) { runHandler = h; }
    public void setOnTick(TickHandler h) { setRunHandler(h); }
    public void setOnRefresh(RefreshHandler h) { setRunHandler(h); }

    /** (Re)starts ticks every ms milliseconds. */
    public void delay(long ms) {
        interval = ms;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, ms);
    }

    public void setDelay(long ms) { delay(ms); }
    public void setInterval(long ms) { delay(ms); }

    public void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }
}
