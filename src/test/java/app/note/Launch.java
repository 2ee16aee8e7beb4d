/*
 * Renders the app's first screens to PNG files for viewing. start() writes a 4096-byte zero-filled
 * temp file, starts NoteServer with the app's own versionName, finds the launcher activity through
 * the package manager, and lets it run for 3.5 s of looper time. It then taps that page and builds
 * whatever page it started. render() draws every attached window in window-type order onto one
 * bitmap, adding dim layers and a drawn toast, and snap() idles the looper, numbers the file and
 * writes it.
 */
package app.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.NoteServer;

/**
 * The start: runs the stand-in server on 127.0.0.1, points note.server at it, launches the manifest's
 * launcher page as the phone would, taps it once and saves each screen as target/screens/NN-name.png.
 * Not matched by surefire's default includes; run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    /**
     * Output folder, which -Dscreens.dir can change; snap creates it on first use.
     */
    static final File OUT = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Counter for the NN prefix; JUnit makes a new instance for each test, so the first file is
     * numbered 01.
     */
    int n;

    static Bitmap render() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // a page's window lies under its dialogs, whichever was added first
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        // After the sort, roots.get(0) is the window with the smallest type value, and its size
        // sets the canvas; if no window is attached, this throws.
        View first = roots.get(0);
        int w = first.getWidth(), h = first.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        for (View v : roots) {
            // Hidden windows and windows not yet laid out are skipped, so a dismissed dialog
            // leaves no trace.
            if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) continue;
            // animations read the frame time that a real frame would set: set it from the clock
            ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // A dimming window darkens everything drawn before it; a dimAmount of 0.6 gives black
            // at alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect r = new Rect();
            // Places the window inside the full-screen rect by its gravity and x/y offsets,
            // reading gravity 0 as top-start; for example, a 300×200 CENTER dialog on a 720×1280
            // screen lands at (210, 540).
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, v.getWidth(), v.getHeight(),
                new Rect(0, 0, w, h), lp.x, lp.y, r);
            // Save, translate and restore keep one window's offset from shifting the next window.
            c.save();
            c.translate(r.left, r.top);
            v.draw(c);
            c.restore();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.getLatestToast() != null) {   // Robolectric never adds toasts to a window: draw one
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(28);
            float tw = p.measureText(toast.toString());
            // The pill is centred, reaches 24 px past the text on each side, and spans from 200 to
            // 140 px above the bottom, with the text baseline at h − 160.
            RectF box = new RectF((w - tw) / 2 - 24, h - 200, (w + tw) / 2 + 24, h - 140);
            p.setColor(0xE0333333); c.drawRoundRect(box, 30, 30, p);
            p.setColor(Color.WHITE); c.drawText(toast.toString(), (w - tw) / 2, h - 160, p);
            // Resetting stops the same toast from being drawn again on the next snap.
            ShadowToast.reset();
        }
        return bmp;
    }

    void snap(String name) throws Exception {
        // Idling first lets posted layout and animation steps run, so the picture matches the
        // current state.
        shadowOf(Looper.getMainLooper()).idle();
        OUT.mkdirs();
        // ++n numbers the files in call order with two digits; for example, the third call with
        // the name Main writes 03-Main.png.
        File f = new File(OUT, String.format("%02d-%s.png", ++n, name));
        try (FileOutputStream o = new FileOutputStream(f)) { render().compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("screen: " + f.getAbsolutePath());
    }

    /** A finger down and up in the middle of the page. */
    static void tap(Activity page) {
        View root = page.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, well under the long-press timeout, so it
        // counts as a tap; this method does not idle, and the caller does.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test public void start() throws Exception {
        File apk = File.createTempFile("release", ".apk");
        Files.write(apk.toPath(), new byte[4096]);
        Application app = RuntimeEnvironment.getApplication();
        // The server is given the installed app's versionName, so the two versions match.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        NoteServer server = NoteServer.start(0, version, "", apk);
        System.setProperty("note.server", server.url());
        try {
            // The launcher page is found the way the system finds it, through the launch intent,
            // instead of by naming a class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
            Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
            render();   // the first frame starts the fade-in
            // 3.5 s of looper time lets the splash page's timed work run before the first
            // snapshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            snap(cls.getSimpleName());

            tap(splash);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The page the splash started is built from its own intent; its dialog is captured
            // before it is accepted, and again after.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            snap(main.getClass().getSimpleName() + "-privacy");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            snap(main.getClass().getSimpleName());
        } finally {
            // Stopped in finally, so a failing step still frees the port and clears the property.
            server.stop();
            System.clearProperty("note.server");
        }
    }
}
