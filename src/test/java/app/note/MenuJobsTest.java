/*
 * Checks the main page's side menu, the about, settings and help pages, and how the settings files
 * steer the theme and the editor. The menu state is read from the second child of mainLayout, and
 * colours are read from GradientDrawable backgrounds. Settings are checked both on the switches
 * and in the files they write under root(). Menu entries are triggered with performClick through
 * findText, and each started page is checked by class name with nextPage.
 */
package app.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The side menu, about, settings and help. */
public class MenuJobsTest extends AppTestBase {
    /**
     * The seven menu labels; each one must be found and shown while the menu is open.
     */
    private static final String[] ENTRIES = {"关于", "设置", "便签", "帮助", "反馈", "登录", "更新检测"};

    private static int bg(View view) {
        // Reads the fill colour of a GradientDrawable background; a view with any other kind of
        // background makes the cast throw.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static View menuPanel(MainActivity main) {
        // The menu panel is child 1 of mainLayout: it is GONE while closed and VISIBLE while open.
        return ((ViewGroup) main.mainLayout.getView()).getChildAt(1);
    }

    private static void click(Activity page, String text) {
        // Clicks the view directly instead of dispatching a touch, then idles for posted work; a
        // label that is not on the page fails with a NullPointerException.
        findText(page, text).performClick();
        idle();
    }

    // ---- side menu ----

    @Test
    public void topLeftIconTogglesTheMenuWithItsSevenEntriesShown() throws Exception {
        MainActivity main = openMain();
        assertEquals(View.GONE, menuPanel(main).getVisibility());
        main.sideMenuIcon.getView().performClick();
        assertEquals(View.VISIBLE, menuPanel(main).getVisibility());
        // isShown needs the view and every parent to be visible, so this also proves the panel is
        // on screen.
        for (String entry : ENTRIES) assertTrue(entry, findText(main, entry).isShown());
        main.sideMenuIcon.getView().performClick();
        assertEquals(View.GONE, menuPanel(main).getVisibility());
        // After closing, the entries are still in the tree but are no longer shown.
        assertFalse(findText(main, "设置").isShown());
    }

    @Test
    public void menuEntriesOpenTheirPages() throws Exception {
        MainActivity main = openMain();
        main.sideMenuIcon.getView().performClick();
        // Each pair is a label and the class it should start; nextPage consumes one intent per
        // click, so each assert sees only that entry's page.
        String[][] pages = {{"设置", SettingsActivity.class.getName()}, {"便签", NoteListActivity.class.getName()},
                {"帮助", HelpActivity.class.getName()}, {"登录", LoginActivity.class.getName()}};
        for (String[] page : pages) {
            click(main, page[0]);
            assertEquals(page[0], page[1], nextPage(main));
        }
        // Feedback opens a dialog on the main page instead of starting a page.
        click(main, "反馈");
        assertTrue(dialog().isShowing());
        assertEquals("反馈", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void updateEntrySaysUpToDateWhenTheServerHasTheSameVersion() throws Exception {
        MainActivity main = openMain();
        main.sideMenuIcon.getView().performClick();
        click(main, "更新检测");
        // The server's reply reaches the main looper from another thread, so waitFor keeps idling
        // until the toast appears, and no dialog may have been built.
        waitFor(() -> "已是最新版本".equals(toast()));
        assertEquals("已是最新版本", toast());
        assertNull(dialog());
    }

    @Test
    public void pageAndMenuTimersFollowTheDarkSetting() throws Exception {
        MainActivity main = openMain();
        idleFor(600);
        // themeMode is static and set by the page's timer: 1 goes with white backgrounds and 0
        // with 0xFF252525.
        assertEquals(1, MainActivity.themeMode);
        assertEquals(0xFFFFFFFF, bg(main.mainLayout.getView()));
        assertEquals(0xFFFFFFFF, bg(menuPanel(main)));
        // Writing b to the file 暗色 switches the page to dark within one 600 ms wait, and writing a
        // switches it back within 500 ms.
        write(new File(root(), "暗色"), "b");
        idleFor(600);
        assertEquals(0, MainActivity.themeMode);
        assertEquals(0xFF252525, bg(main.mainLayout.getView()));
        assertEquals(0xFF252525, bg(menuPanel(main)));
        // In dark mode the menu labels turn white.
        assertEquals(0xFFFFFFFF, ((TextView) findText(main, "登录")).getCurrentTextColor());
        write(new File(root(), "暗色"), "a");
        idleFor(500);
        assertEquals(1, MainActivity.themeMode);
        assertEquals(0xFFFFFFFF, bg(main.mainLayout.getView()));
        assertEquals(0xFFFFFFFF, bg(menuPanel(main)));
    }

    // ---- about ----

    @Test
    public void aboutOpensADialogWithTheNativeStandInsEmptyText() throws Exception {
        MainActivity main = openMain();
        main.sideMenuIcon.getView().performClick();
        click(main, "关于");
        assertTrue(dialog().isShowing());
        assertEquals("", shadowOf(dialog()).getMessage().toString());
    }

    // ---- settings ----

    @Test
    public void settingsStartAtTheirDefaultsAndEachSwitchWritesItsFile() throws Exception {
        // Opening settings writes true to the prompt file even though no test step set it, and the
        // three switches start on, off and on.
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals("true", read(new File(root(), "ffkgadjmvv")));
        assertTrue(settings.splashAnimationSwitch.isChecked());
        assertFalse(settings.darkModeSwitch.isChecked());
        assertTrue(settings.unsavedPromptSwitch.isChecked());
        assertEquals(0xFFFFFFFF, bg(settings.rootLayout.getView()));

        // Flipping all three switches writes one file each (开 holds 开 or 关, 暗色 holds a or b, and
        // the prompt file holds true or false), and the dark switch also recolours the page at
        // once.
        settings.splashAnimationSwitch.getView().performClick();
        settings.darkModeSwitch.getView().performClick();
        settings.unsavedPromptSwitch.getView().performClick();
        assertEquals("关", read(new File(root(), "开")));
        assertEquals("b", read(new File(root(), "暗色")));
        assertEquals("false", read(new File(root(), "ffkgadjmvv")));
        assertEquals(0xFF252525, bg(settings.rootLayout.getView()));

        settings.splashAnimationSwitch.getView().performClick();
        settings.darkModeSwitch.getView().performClick();
        settings.unsavedPromptSwitch.getView().performClick();
        assertEquals("开", read(new File(root(), "开")));
        assertEquals("a", read(new File(root(), "暗色")));
        assertEquals("true", read(new File(root(), "ffkgadjmvv")));
        assertEquals(0xFFFFFFFF, bg(settings.rootLayout.getView()));

        settings.backButton.getView().performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void reopenedSettingsShowTheStoredValuesAndKeepThem() throws Exception {
        // Stored values are written before the page opens, so it must read them instead of its
        // defaults and must not write its defaults over them.
        write(new File(root(), "开"), "关");
        write(new File(root(), "暗色"), "b");
        write(new File(root(), "ffkgadjmvv"), "false");
        SettingsActivity settings = open(SettingsActivity.class);
        assertFalse(settings.splashAnimationSwitch.isChecked());
        assertTrue(settings.darkModeSwitch.isChecked());
        assertFalse(settings.unsavedPromptSwitch.isChecked());
        assertEquals(0xFF252525, bg(settings.rootLayout.getView()));
        assertEquals("关", read(new File(root(), "开")));
        assertEquals("b", read(new File(root(), "暗色")));
        assertEquals("false", read(new File(root(), "ffkgadjmvv")));
    }

    @Test
    public void theEditorAsksToSaveOnlyWhenThePromptSettingIsOn() throws Exception {
        write(new File(docs(), "甲"), "原文");
        write(new File(root(), "jfjfrhjxfjohgkx"), "");
        SettingsActivity settings = open(SettingsActivity.class);

        // The first click turns the prompt off from its default of on, so the editor opened after
        // it finishes on back without a dialog.
        settings.unsavedPromptSwitch.getView().performClick();
        DocumentEditActivity editor = editChanged("甲");
        editor.onBackPressed();
        idle();
        assertTrue(editor.isFinishing());
        assertNull(dialog());

        // Turning the prompt back on makes a newly opened editor stop on back and ask the save
        // question.
        settings.unsavedPromptSwitch.getView().performClick();
        editor = editChanged("甲");
        editor.onBackPressed();
        idle();
        assertFalse(editor.isFinishing());
        assertTrue(dialog().isShowing());
        assertEquals("是否保存文件？", shadowOf(dialog()).getTitle().toString());
    }

    private static DocumentEditActivity editChanged(String name) {
        // cachedData names the document the editor loads, and setting the content text directly
        // gives the editor unsaved changes.
        AppState.cachedData = name;
        DocumentEditActivity editor = open(DocumentEditActivity.class);
        editor.contentInput.setText("改过的文字");
        return editor;
    }

    // ---- help ----

    @Test
    public void helpListsTheTopicsAndATapShowsThatTopicsText() throws Exception {
        JSONObject help;
        // The topics come from the app's asset 帮助.json: 主类 lists the topic names, and each name is
        // also a key whose string is that topic's text.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("帮助.json")) {
            help = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray topics = help.getJSONArray("主类");
        HelpActivity page = open(HelpActivity.class);
        GridView grid = (GridView) page.contentList.getView();
        // Both the adapter count and the laid-out children must match, so every topic is on screen
        // at once.
        assertEquals(topics.length(), grid.getAdapter().getCount());
        assertEquals(topics.length(), grid.getChildCount());
        for (int i = 0; i < topics.length(); i++) {
            assertEquals(topics.getString(i), ((HelpItemView) grid.getChildAt(i).getTag()).itemLabel.getText());
        }
        // Only the first and the last topic are tapped, covering both ends of the list, and each
        // dialog's message must equal that topic's text.
        for (int i : new int[] {0, topics.length() - 1}) {
            tap(grid.getChildAt(i));
            idle();
            assertTrue(dialog().isShowing());
            assertEquals(help.getString(topics.getString(i)), shadowOf(dialog()).getMessage().toString());
        }
        assertEquals(0xFFFFFFFF, bg(page.rootLayout.getView()));
    }

    @Test
    public void darkHelpPageIsBlackWithWhiteLabels() throws Exception {
        // With dark mode stored, the help page uses black 0xFF000000 rather than the 0xFF252525 of
        // the other pages.
        write(new File(root(), "暗色"), "b");
        HelpActivity page = open(HelpActivity.class);
        GridView grid = (GridView) page.contentList.getView();
        assertEquals(0xFF000000, bg(page.rootLayout.getView()));
        TextView label = (TextView) ((HelpItemView) grid.getChildAt(0).getTag()).itemLabel.getView();
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
    }
}
