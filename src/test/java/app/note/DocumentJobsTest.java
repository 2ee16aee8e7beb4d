/*
 * Drives the main page, the document editor, search and the sticky-note page through taps, dialogs
 * and files, checking both the screen and what ends up on disk. Each test starts from
 * AppTestBase's fresh state, seeds docs() or AppState.configJson, opens a page, acts with tap,
 * longPress, type and press, and then reads files, toasts and grid cards. Timer refreshes are
 * reached with idleFor. Started pages are read with nextPage or next, and each of these consumes
 * one intent. Sticky status is checked on screen by sampling the colour of a card's frame.
 */
package app.note;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import xj.ji.shi.ben.SearchActivity;

/** The main page's dialogs and refresh, documents, the new-document popup, the editor, search and sticky notes. */
public class DocumentJobsTest extends AppTestBase {
    /**
     * Only the cards that are currently laid out are children of this grid, so counts depend on an
     * idle or idleFor having let the list refresh.
     */
    private static GridView grid(MainActivity main) {
        return (GridView) main.noteList.getView();
    }

    /** The colour drawn 3 px inside the left edge of a card's contentLayout: its frame around cardLayout. */
    private static int frame(SplashScreenLayout card) {
        // Draws the view into a new ARGB bitmap and samples x = 3 at half height; on a 200 px tall
        // content view that is pixel (3, 100). The view must already be laid out, because a zero
        // width or height makes createBitmap throw.
        View content = card.contentLayout.getView();
        Bitmap picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(picture));
        return picture.getPixel(3, content.getHeight() / 2);
    }

    @Test
    public void privacyDialogAsksOnceAndRefusingExits() throws Exception {
        // Without the acceptance file, opening the main page shows the privacy dialog first.
        MainActivity first = open(MainActivity.class);
        AlertDialog privacy = dialog();
        assertEquals("隐私政策及用户协议", shadowOf(privacy).getTitle());
        // Refusing has to both finish the page and kill the process, which is checked through
        // ShadowProcess.
        press(BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Refusing wrote nothing, so a second launch asks again; accepting writes the file, and
        // after a third launch no dialog is showing.
        open(MainActivity.class);
        press(BUTTON_POSITIVE);
        assertTrue(new File(root(), "as").exists());
        open(MainActivity.class);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void backKeyAsksBeforeExitingAndTheListRefreshes() throws Exception {
        MainActivity main = openMain();
        main.onBackPressed();
        assertEquals("真的要退出吗？", shadowOf(dialog()).getTitle());
        press(BUTTON_NEGATIVE);
        idleFor(200);
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());

        // The list already holds one document before this write, so the new file gives two cards
        // once the 600 ms wait lets the list refresh pick it up.
        write(new File(docs(), "笔记"), "新的");
        idleFor(600);
        assertEquals(2, grid(main).getChildCount());

        main.onBackPressed();
        press(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingACardOpensItUnless500KbThenOffersACopy() throws Exception {
        MainActivity main = openMain();
        // 500*1024/3+1 = 170,667 characters of three UTF-8 bytes each make 512,001 bytes, one byte
        // past 500 KB, so this card takes the copy path.
        write(new File(docs(), "大文件"), "字".repeat(500 * 1024 / 3 + 1));
        idleFor(600);
        // Card 0 is the small document that was already there: tapping it stores its name in
        // AppState.cachedData and starts the editor.
        tap(grid(main).getChildAt(0));
        assertEquals(DocumentEditActivity.class.getName(), nextPage(main));
        assertEquals("你好", AppState.cachedData);

        File target = Files.createTempDirectory("out").toFile();
        // The large file is card 1, and tapping it asks for a target folder instead of opening the
        // editor.
        tap(grid(main).getChildAt(1));
        type(target.getPath());
        press(BUTTON_POSITIVE);
        assertEquals(read(new File(docs(), "大文件")), read(new File(target, "大文件")));
        assertTrue(toast().startsWith("复制完成"));
        // The same dialog flow runs again with a folder that does not exist and then with the
        // copied file's path, which is not a folder; each is refused with its own toast.
        type(new File(target, "missing").getPath());
        press(BUTTON_POSITIVE);
        assertEquals("目录不存在，请去创建", toast());
        type(new File(target, "大文件").getPath());
        press(BUTTON_POSITIVE);
        assertEquals("您写出的文件目录非文件夹，请换个", toast());
    }

    @Test
    public void longPressTogglesTheStickyNoteAndDeletesAfterAsking() throws Exception {
        MainActivity main = openMain();
        // A long press shows an action dialog whose negative button toggles the sticky note for
        // that document, and the button's label tells which way.
        longPress(grid(main).getChildAt(0));
        assertEquals("加入便签", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        assertTrue(AppState.configJson.has("你好"));
        // The sticky map is written as JSON to 便签.json beside docs(), here mapping the document's
        // name to itself.
        assertEquals("{\"你好\":\"你好\"}", read(new File(docs().getParentFile(), "便签.json")));
        idle();
        // 0xFFFFD700 is opaque gold; the extra idle lets the card redraw before its frame is
        // sampled.
        assertEquals(0xFFFFD700, frame(card(grid(main), 0)));

        longPress(grid(main).getChildAt(0));
        assertEquals("删除便签", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        assertFalse(AppState.configJson.has("你好"));
        assertEquals("{}", read(new File(docs().getParentFile(), "便签.json")));

        // Positive in the action dialog asks to delete, and positive in the confirm dialog removes
        // the file and leaves the grid empty.
        longPress(grid(main).getChildAt(0));
        press(BUTTON_POSITIVE);
        assertEquals("确定删除文档\"你好\"吗?删除后无法恢复。", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertFalse(new File(docs(), "你好").exists());
        assertEquals("删除成功", toast());
        assertEquals(0, grid(main).getChildCount());
    }

    @Test
    public void newDocumentPopupOpensTheEditorImportsAndCancels() throws Exception {
        MainActivity main = openMain();
        // The first tap opens the popup; the back key must then close it while the page stays and
        // no dialog appears.
        tap(main.newDocumentIcon.getView());
        backKey(main);   // closes the popup, not the page
        assertNull(findText(main, "取消"));
        assertNull(dialog());
        tap(main.newDocumentIcon.getView());
        tap(main.newDocumentIcon.getView());   // a touch beside the popup's content closes it and stays there
        assertNull(findText(main, "取消"));

        tap(main.newDocumentIcon.getView());
        // Choosing the blank-document entry starts the editor and closes the popup.
        tap(findText(main, "新建空白文档"));
        assertEquals(DocumentEditActivity.class.getName(), nextPage(main));
        assertNull(findText(main, "新建空白文档"));

        // Import reads a path typed into a dialog: a folder path and a path that does not exist
        // are each refused with a toast, and a real file is copied into docs() under its own name.
        File source = File.createTempFile("导入文本", ".txt");
        write(source, "外部文本");
        tap(main.newDocumentIcon.getView());
        tap(findText(main, "导入文件"));
        type(source.getParent());
        press(BUTTON_POSITIVE);
        assertEquals("您输入的路径为文件夹不为文件", toast());
        type(source.getPath() + "x");
        press(BUTTON_POSITIVE);
        assertEquals("文件不存在，请检查目录", toast());
        type(source.getPath());
        press(BUTTON_POSITIVE);
        assertEquals("复制成功", toast());
        assertEquals("外部文本", read(new File(docs(), source.getName())));

        tap(main.newDocumentIcon.getView());
        // The cancel entry closes the popup without starting a page.
        tap(findText(main, "取消"));
        assertNull(findText(main, "取消"));
    }

    @Test
    public void editorLoadsCountsAndSavesByTitle() throws Exception {
        // Seeds a document whose word count shows 3, a second name for a clash, and a sticky entry
        // for 旧名 that a rename must carry over.
        write(new File(docs(), "旧名"), "a b\nc");
        write(new File(docs(), "别的"), "");
        AppState.configJson.put("旧名", "旧名");
        AppState.cachedData = "旧名";
        DocumentEditActivity editor = open(DocumentEditActivity.class);
        assertEquals("旧名", editor.titleInput.getText());
        assertEquals("字数:3", editor.wordCountView.getText());
        // Kept for a later check: reopening the editor builds no new guide, so dialog() still
        // returns this same object.
        AlertDialog guide = dialog();   // the first-use guide, once
        assertTrue(guide.isShowing());

        // The editor changes a clashing name as soon as it is typed, so the title field reads back
        // with (2) appended.
        typeInto(editor.titleInput, "别的");   // a clash becomes "…(2)"
        assertEquals("别的(2)", editor.titleInput.getText());
        typeInto(editor.titleInput, "新名");
        // Saving under a new name moves the file with its text and renames the sticky entry in
        // configJson.
        editor.saveButton.getView().performClick();
        assertFalse(new File(docs(), "旧名").exists());
        assertEquals("a b\nc", read(new File(docs(), "新名")));
        assertEquals("新名", AppState.configJson.getString("新名"));
        assertFalse(AppState.configJson.has("旧名"));
        assertEquals("保存成功", toast());

        AppState.cachedData = "新名";
        editor = open(DocumentEditActivity.class);
        assertSame(guide, dialog());
        // Only the content changes here, so the save overwrites 新名 in place.
        typeInto(editor.contentInput, "改过");
        editor.saveButton.getView().performClick();
        assertEquals("改过", read(new File(docs(), "新名")));

        AppState.cachedData = "新名";
        editor = open(DocumentEditActivity.class);
        // 甲 is free while it is typed, so no (2) is added, and the clash exists only at save time.
        typeInto(editor.titleInput, "甲");
        write(new File(docs(), "甲"), "先有");   // a name taken after typing only warns
        editor.saveButton.getView().performClick();
        assertEquals("文档名重复", toast());
        editor.saveButton.getView().performClick();   // still refused, not written over 甲
        assertEquals("先有", read(new File(docs(), "甲")));
        // After both refused saves the document is still under its earlier name.
        assertTrue(new File(docs(), "新名").exists());
    }

    @Test
    public void blankEditorGetsATitleAndSavesANewDocument() throws Exception {
        // With cachedData empty the editor starts blank and makes its own title: 新建文件 followed by
        // digits.
        DocumentEditActivity editor = open(DocumentEditActivity.class);
        String title = editor.titleInput.getText();
        assertTrue(title.matches("新建文件\\d+"));
        assertEquals("字数:0", editor.wordCountView.getText());
        typeInto(editor.contentInput, "内容");
        editor.saveButton.getView().performClick();
        assertEquals("内容", read(new File(docs(), title)));
        typeInto(editor.titleInput, "改名");   // a rename after saving moves the file
        editor.saveButton.getView().performClick();
        assertFalse(new File(docs(), title).exists());
        assertEquals("内容", read(new File(docs(), "改名")));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksToSaveChangedTextWhenThePromptIsOn() throws Exception {
        // Writing true to this file turns the unsaved-changes prompt on; the settings tests tie
        // its switch to true and false here.
        write(new File(root(), "ffkgadjmvv"), "true");
        write(new File(docs(), "笔记"), "原文");
        // ends[i] and buttons[i] pair each label with its button. Round 0 discards and closes,
        // round 1 goes back to editing, and round 2 saves and closes, so the file keeps 原文 unless
        // i is 2.
        String[] ends = {"不保存", "返回编辑页面", "保存并退出"};
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            AppState.cachedData = "笔记";
            // Each round opens a new editor on 笔记, so nothing from the earlier round carries over.
            DocumentEditActivity editor = open(DocumentEditActivity.class);
            typeInto(editor.contentInput, "改" + i);
            editor.onBackPressed();
            assertEquals("是否保存文件？", shadowOf(dialog()).getTitle());
            assertEquals(ends[i], dialog().getButton(buttons[i]).getText().toString());
            press(buttons[i]);
            assertEquals(i != 1, editor.isFinishing());
            assertEquals(i == 2 ? "改2" : "原文", read(new File(docs(), "笔记")));
        }
        AppState.cachedData = "笔记";
        DocumentEditActivity editor = open(DocumentEditActivity.class);
        typeInto(editor.contentInput, "改3");
        typeInto(editor.titleInput, "乙");
        write(new File(docs(), "乙"), "先有");   // a name taken after typing
        editor.onBackPressed();
        // Save-and-exit with a name that was taken after typing is refused.
        press(BUTTON_NEUTRAL);
        assertEquals("文档名重复", toast());
        assertFalse(editor.isFinishing());   // the page stays with its edits
        assertEquals("改3", editor.contentInput.getText());
        assertEquals("先有", read(new File(docs(), "乙")));
    }

    @Test
    public void searchAnswersEmptyLettersAndMissesAndOpensMatches() throws Exception {
        MainActivity main = openMain();
        // 你好吗 shares 你 with 你好, and only 你好 is made a sticky note.
        write(new File(docs(), "你好吗"), "");
        AppState.configJson.put("你好", "你好");
        tap(main.searchBox.getView());
        SearchActivity search = (SearchActivity) next(main);
        // An empty query only shows a toast, a single Latin letter is answered in the input
        // itself, and a missed title gives a toast that quotes the query.
        tap(search.searchButton.getView());
        assertEquals("搜索内容为空，请输入文本", toast());
        typeInto(search.searchInput, "b");
        tap(search.searchButton.getView());
        assertEquals("请不要输入单个字母", search.searchInput.getText());
        typeInto(search.searchInput, "不存在");
        tap(search.searchButton.getView());
        assertEquals("未找到标题带有\"不存在\"的文档", toast());

        typeInto(search.searchInput, "你");
        tap(search.searchButton.getView());
        GridView grid = (GridView) search.docList.getView();
        // Both titles contain 你, which gives two cards. They are checked by position: 你好 first,
        // with its file text as the preview and the gold frame, then the other one with a white
        // frame.
        assertEquals(2, grid.getChildCount());
        assertEquals("你好", card(grid, 0).titleText.getText());
        assertEquals(read(new File(docs(), "你好")), card(grid, 0).previewText.getText());
        assertEquals(0xFFFFD700, frame(card(grid, 0)));   // a sticky note
        assertEquals(0xFFFFFFFF, frame(card(grid, 1)));
        // Search results offer no sticky or delete actions: a long press only shows a toast.
        longPress(grid.getChildAt(0));
        assertTrue(toast().startsWith("如需对本文档进行如加入便签和删除等操作"));
        tap(grid.getChildAt(0));
        assertEquals("你好", AppState.cachedData);
        assertEquals(DocumentEditActivity.class.getName(), nextPage(search));
    }

    @Test
    public void stickyPageListsOpensCopiesAndRemoves() throws Exception {
        for (String name : new String[] {"便签一", "便签二", "便签三", "便签四", "便签五"}) {   // listed 一 三 二 五 四
            // 便签二 has 700*1024/3+1 = 238,934 characters, which is 716,802 bytes, two bytes past
            // 700 KB, so tapping it offers a copy; every other note just holds its own name.
            write(new File(docs(), name), name.equals("便签二") ? "二".repeat(700 * 1024 / 3 + 1) : name);
            AppState.configJson.put(name, name);
        }
        // 普通 has no configJson entry, so it stays off the sticky page.
        write(new File(docs(), "普通"), "");
        NoteListActivity notes = open(NoteListActivity.class);
        GridView grid = (GridView) notes.noteList.getView();
        // getCount is the adapter's count, so it covers cards that are not laid out; five sticky
        // documents give five.
        assertEquals(5, grid.getCount());
        assertEquals("便签一", card(grid, 0).titleText.getText());
        assertEquals(0xFFFFD700, frame(card(grid, 0)));   // the gold frame around the card
        tap(notes.searchRow.getView());   // above the three rows of cards
        assertEquals(SearchActivity.class.getName(), nextPage(notes));

        tap(grid.getChildAt(0));
        assertEquals("便签一", AppState.cachedData);
        assertEquals(DocumentEditActivity.class.getName(), nextPage(notes));
        File target = Files.createTempDirectory("out").toFile();
        // Position 2 holds 便签二 because of the listing order noted above; the copy is written with
        // a .txt suffix.
        tap(grid.getChildAt(2));   // 便签二, from 700 KB
        type(target.getPath());
        press(BUTTON_POSITIVE);
        assertEquals(read(new File(docs(), "便签二")), read(new File(target, "便签二.txt")));

        // Negative removes only the sticky entry, dropping its key from 便签.json and its card from
        // the grid.
        longPress(grid.getChildAt(2));
        press(BUTTON_NEGATIVE);
        assertEquals("移除成功", toast());
        assertEquals("{\"便签一\":\"便签一\",\"便签三\":\"便签三\",\"便签四\":\"便签四\",\"便签五\":\"便签五\"}",
                read(new File(docs().getParentFile(), "便签.json")));
        assertEquals(4, grid.getCount());

        // Positive twice deletes the document's file and its sticky entry, after which 便签三 moves
        // to the front.
        longPress(grid.getChildAt(0));
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        assertEquals("删除成功", toast());
        assertFalse(dialog().isShowing());
        assertFalse(new File(docs(), "便签一").exists());
        assertFalse(AppState.configJson.has("便签一"));
        assertTrue(new File(docs(), "便签三").exists());
        assertEquals("便签三", card(grid, 0).titleText.getText());

        tap(notes.backButton.getView());
        assertTrue(notes.isFinishing());
    }
}
