/*
 * Gives every Robolectric test class in app.note a fresh start and a shared set of page helpers.
 * Before each test it clears the static AppState fields, writes a 50,000-byte zero-filled temp
 * file, starts NoteServer on port 0 with that file, and puts the server's URL in the note.server
 * system property. After each test it stops the server and clears the property. The helpers drive
 * the UI through real event dispatch and the main looper: touches and keys go to windows, then the
 * looper is idled so posted work has run before a subclass asserts.
 */
package app.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import framework.android.runtime.TextLabel;
import server.NoteServer;

/** Shared set-up: a stand-in server on 127.0.0.1 for every test, fresh app state, and page helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created by startServer before each test and stopped by stopServer after it, so subclasses
     * may use it only inside a test.
     */
    protected NoteServer server;
    /**
     * The file handed to NoteServer.start; here it holds 50,000 zero bytes.
     */
    protected File apk;

    @Before
    public void startServer() throws Exception {
        // AppState fields are static and outlive a test, so they are reset here to keep one test's
        // login, cached document name or sticky-note map out of the next test.
        AppState.loggedInUser = "";
        AppState.cachedData = "";
        AppState.configJson = new JSONObject();
        apk = File.createTempFile("release", ".apk");
        Files.write(apk.toPath(), new byte[50000]);
        // Port 0 lets the server pick any free port, so its address must be read back through
        // server.url() rather than built by hand.
        server = NoteServer.start(0, "1.0", "修复问题", apk);
        // Set before any page is opened in a test body, so pages that read note.server reach this
        // server.
        System.setProperty("note.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("note.server");
    }

    /**
     * The app's external files directory; tests write the settings files and the
     * privacy-acceptance marker directly under it.
     */
    protected static String root() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
    }

    /**
     * Tests put documents in this folder, and its parent folder holds 便签.json, as the sticky-note
     * tests read it.
     */
    protected static File docs() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("a"), "文档");
    }

    protected static void write(File file, String text) throws Exception {
        // Makes any missing parent folders first, so tests can write into docs() before the app
        // has created it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs every task that is due now on the paused main looper, without moving its clock forward.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due on the way;
     * timer-driven refreshes are reached this way, such as the 600 ms waits in the tests.
     */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pumps the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 10 s of wall time and idles the looper on each round. On
        // timeout it just returns, so the caller's next assert is what fails.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A finger's tap at the middle of the view's place on the screen, given to the window on top there. */
    protected static void tap(View view) {
        touch(view, 0);
    }

    protected static void longPress(View view) {
        // Holding 100 ms past the system long-press timeout makes the view's posted long-press
        // check run inside touchAt's idleFor, before the up event arrives.
        touch(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(View view, long holdMs) {
        int[] at = new int[2];
        // Window position plus half the size gives the centre; for example, a 200×100 view at (40,
        // 300) is touched at (140, 350).
        view.getLocationInWindow(at);
        // The events go to the root view, not to the view itself, so hit-testing picks the target;
        // an overlapping popup or sibling gets the touch as it would on a device.
        touchAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, holdMs);
    }

    protected static void touchAt(View window, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        // Both events carry the same down time, so they form one gesture; a holdMs of 0 gives a
        // tap and a longer hold gives a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(holdMs);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The phone's back key, pressed and let go. */
    protected static void backKey(Activity page) {
        // Both halves go through the activity's own key dispatch, and the idle then runs whatever
        // the release posted.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static <T extends Activity> T open(Class<T> page) {
        // setup() takes the page through create, start, post-create, resume and visible, so the
        // returned page has laid-out views that can be touched.
        return Robolectric.buildActivity(page).setup().get();
    }

    /** The main page after the privacy terms were accepted. */
    protected static MainActivity openMain() throws Exception {
        // The privacy test shows that accepting the terms creates this empty file, so writing it
        // first skips the privacy dialog.
        write(new File(root(), "as"), "");
        return open(MainActivity.class);
    }

    /** Starts the page the activity asked for, as the system would. */
    protected static Activity next(Activity from) {
        // Takes the oldest intent this page started and removes it from the shadow's queue, so the
        // same start cannot be read twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is looked up by the intent's component name; a missing class fails the
            // test as an AssertionError instead of a checked exception.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String nextPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when the page started nothing, so asserts can compare class names directly;
        // like next(), it consumes the intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static AlertDialog dialog() {
        // Robolectric's most recently built AlertDialog from any page, or null if none was built
        // in this test; it may already be dismissed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(int which) {
        // which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; the idle
        // runs what the click posts, such as a dismissal or a follow-up dialog.
        dialog().getButton(which).performClick();
        idle();
    }

    protected static String toast() {
        // Text of the most recent toast, or null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the latest dialog's input line. */
    protected static void type(String text) {
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class, null)).setText(text);
    }

    /** Types into a page's input. */
    protected static void typeInto(TextLabel input, String text) {
        ((EditText) input.getView()).setText(text);
    }

    /** The first view of that class (and text, when given) in the tree. */
    protected static View find(View view, Class<?> type, String text) {
        // A text may only be given with TextView types, because the view is cast to TextView
        // before comparing. The search is depth-first in child order and returns the first match.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static View findText(Activity page, String text) {
        // Searches only this page's decor view; null means no TextView there has exactly this
        // text.
        return find(page.getWindow().getDecorView(), TextView.class, text);
    }

    protected static SplashScreenLayout card(GridView grid, int position) {
        // Each grid cell keeps its SplashScreenLayout in the view's tag; position counts the
        // laid-out children, not adapter positions.
        return (SplashScreenLayout) grid.getChildAt(position).getTag();
    }
}
