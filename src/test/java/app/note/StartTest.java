/*
 * Robolectric tests of the app start: the splash page copies its icon files and hands over to the
 * main page, two settings files make it skip ahead with a dark background, and a first start
 * writes a welcome note that the main page lists as one card.
 */
package app.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start (application, splash page) and the main page's list. */
public class StartTest extends AppTestBase {
    @Test
    public void splashCopiesIconsAndATapOpensTheMainPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TiecodeDebugApplication);
        SplashActivity splash = open(SplashActivity.class);
        String[] icons = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("图标"), "").list();
        // File.list gives no fixed order, so the names are sorted before the comparison.
        Arrays.sort(icons);
        assertEquals("[图标, 图标白, 搜索, 搜索白, 返回, 返回白]", Arrays.toString(icons));
        splash.rootLayout.getView().performClick();
        assertEquals(MainActivity.class.getName(), nextPage(splash));
        // The splash page closes itself as it opens the main page.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsFilesSkipTheSplashAndDarkenIt() throws Exception {
        write(new File(root(), "开"), "关");
        write(new File(root(), "暗色"), "b");
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextPage(splash));
        assertTrue(splash.isFinishing());
        // getDefaultColor returns the fill as a packed ARGB int, so the expected colour is given
        // as a negative int.
        assertEquals(-13750738, ((GradientDrawable) splash.rootLayout.getView().getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void firstStartCreatesTheWelcomeDocumentAndListsItsCard() throws Exception {
        MainActivity main = openMain();
        assertEquals("感谢使用本软件，如果你有任何疑问，点击左上角三条杠后选择\"帮助\"即可为您解答", read(new File(docs(), "你好")));
        GridView grid = (GridView) main.noteList.getView();
        // The welcome note is the only document, so the grid holds one card.
        assertEquals(1, grid.getChildCount());
        SplashScreenLayout card = card(grid, 0);
        assertEquals("你好", card.titleText.getText());
        assertEquals(read(new File(docs(), "你好")), card.previewText.getText());
        // The time is shown as year/month/day followed by hours:minutes:seconds.
        assertTrue(card.timeText.getText().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
