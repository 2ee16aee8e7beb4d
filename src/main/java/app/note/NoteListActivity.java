/*
 * Shows the stored notes as a two-column card list and handles opening, copying, hiding and
 * deleting them. Setup runs in two steps: onInit builds and lays out the view tree, and onLoad
 * attaches handlers, applies the dark colours when the theme marker file holds "b", and fills
 * fileNames. fileNames is the shared list behind every row position. It holds the bare names of
 * files in the document folder that also appear as keys in AppState.configJson. Opening a note
 * hands its name to DocumentEditActivity through AppState.cachedData. Hiding or deleting a note
 * edits both fileNames and configJson and then resets the list's item count.
 */
package app.note;

import java.io.File;

import org.json.JSONArray;

import common.lang.util.StringUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.ImageView;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.SleepHelper;
import framework.android.runtime.ListView;
import framework.android.runtime.NoteListView;
import framework.android.runtime.FileUtils;
import framework.android.runtime.DateUtil;
import framework.android.runtime.FileOps;
import framework.android.runtime.ListUtils;

import datakit.common.util.ArrayUtils;
import datakit.common.util.FileTimeUtils;

import dialogkit.popup.core.ConfirmDialog;
import dialogkit.popup.core.FileChooserDialog;

import xj.ji.shi.ben.SearchActivity;

public class NoteListActivity extends BasePage {
    public LinearContainer rootLayout;
    public LinearContainer titleBar;
    public ImageView backButton;
    public TextLabel titleText;
    public RelativeContainer spacerLeft;
    public RelativeContainer contentLayout;
    public RelativeContainer toolbarLayout;
    public LinearContainer searchRow;
    public TextLabel searchHint;
    public ImageView searchButton;
    public RelativeContainer spacerRight;
    public NoteListView noteList;
    /**
     * Bare file names, not full paths, in document-folder listing order; row N of noteList shows
     * fileNames[N], so any add or remove must be followed by setItemCount to keep the two in step.
     */
    public JSONArray fileNames = new JSONArray();
    /**
     * Its tick handler only re-applies the item count from fileNames; it rebuilds nothing from
     * disk.
     */
    public SleepHelper refreshTimer = new SleepHelper();

    @Override
    public void onInit() {
        // setLayout receives rootLayout as it is assigned, so every later child is added to the
        // tree the page already displays.
        setLayout(rootLayout = new LinearContainer(this));
        titleBar = new LinearContainer(this);
        backButton = new ImageView(this);
        titleText = new TextLabel(this);
        spacerLeft = new RelativeContainer(this);
        contentLayout = new RelativeContainer(this);
        toolbarLayout = new RelativeContainer(this);
        searchRow = new LinearContainer(this);
        searchHint = new TextLabel(this);
        searchButton = new ImageView(this);
        spacerRight = new RelativeContainer(this);
        noteList = new NoteListView(this);
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setAutoExpand(true);
        rootLayout.addComponent(titleBar);
        titleBar.setMinWidth(-1);
        titleBar.setMinHeight(50);
        titleBar.addComponent(backButton);
        backButton.setMinWidth(50);
        backButton.setMinHeight(50);
        backButton.setCornerRadius(5);
        titleBar.addComponent(titleText);
        titleText.setText("便签");
        titleText.setBold(true);
        titleText.setTextSize(25);
        titleText.setTextColor(0xFF000000);
        titleText.setMinHeight(50);
        titleText.setGravity(17);
        rootLayout.addComponent(spacerLeft);
        spacerLeft.setWidth(-1);
        spacerLeft.setHeight(20);
        rootLayout.addComponent(contentLayout);
        contentLayout.setWidth(-1);
        contentLayout.setHeight(-1);
        contentLayout.addComponent(toolbarLayout);
        toolbarLayout.setMinHeight(-2);
        // The toolbar's id 369 is the anchor that spacerRight refers to below, so this id and the
        // setChildAnchor argument must stay equal.
        toolbarLayout.setViewId(369);
        toolbarLayout.setWidth(-1);
        toolbarLayout.addComponent(searchRow);
        toolbarLayout.setChildFillWidth(searchRow, true);
        searchRow.addComponent(searchHint);
        searchHint.setText("搜索");
        searchHint.setBold(true);
        searchHint.setTextSize(20);
        searchHint.setTextColor(0xFF000000);
        searchRow.addComponent(searchButton);
        searchButton.setMinWidth(25);
        searchButton.setMinHeight(25);
        searchRow.setChildGravity(searchButton, 17);
        contentLayout.addComponent(spacerRight);
        spacerRight.setWidth(-1);
        spacerRight.setHeight(20);
        // The vertical chain inside contentLayout is toolbar (369), then spacerRight, then
        // noteList anchored to spacerRight's id 378; renumbering one id without the matching
        // anchor would break the stacking.
        contentLayout.setChildAnchor(spacerRight, 369);
        spacerRight.setViewId(378);
        contentLayout.addComponent(noteList);
        contentLayout.setChildAnchor(noteList, 378);
        contentLayout.setChildPinLeft(noteList, true);
        contentLayout.setChildPinTop(noteList, true);
        contentLayout.setChildPinRight(noteList, true);
        // Two columns means positions 0 and 1 share the first row, 2 and 3 the second, and so on;
        // each position still maps directly to an index in fileNames.
        noteList.setColumnCount(2);
        noteList.setLoadMore(true);
    }

    @Override
    public void onLoad() {
        // Each handler below is assigned more than once; the list keeps whichever assignment runs
        // last, and every copy calls the same method.
        noteList.setOnItemClick(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                NoteListActivity.this.onNoteClick(view, position);
            }
        });
        noteList.setOnBindItem(new NoteListView.BindHandler() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder view) {
                return NoteListActivity.this.bindNoteItem(position, view);
            }
        });
        noteList.setOnItemLongClick(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return NoteListActivity.this.onNoteLongClick(view, position);
            }
        });
        noteList.setOnItemClick(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                NoteListActivity.this.onNoteClick(view, position);
            }
        });
        noteList.setOnBindItem(new NoteListView.BindHandler() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder view) {
                return NoteListActivity.this.bindNoteItem(position, view);
            }
        });
        noteList.setOnItemLongClick(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return NoteListActivity.this.onNoteLongClick(view, position);
            }
        });
        noteList.setOnItemClick(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                NoteListActivity.this.onNoteClick(view, position);
            }
        });
        noteList.setOnBindItem(new NoteListView.BindHandler() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder view) {
                return NoteListActivity.this.bindNoteItem(position, view);
            }
        });
        noteList.setOnItemLongClick(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return NoteListActivity.this.onNoteLongClick(view, position);
            }
        });
        searchRow.setClickable(true);
        searchRow.setOnClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                NoteListActivity.this.openSearch();
            }
        });
        // Each tick just calls refreshList, so it can only pick up changes already made to
        // fileNames.
        refreshTimer.setOnTick(new SleepHelper.TickHandler() {
            @Override
            public void dispatch() {
                NoteListActivity.this.refreshList();
            }
        });
        backButton.setClickable(true);
        backButton.setOnClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                NoteListActivity.this.closePage();
            }
        });
        ActivityUtils.setStatusBarLight(this, false);
        // Only the interval is set here; no start call appears in this page, so when ticks begin
        // depends on SleepHelper.
        refreshTimer.setInterval(1000);
        backButton.setImagePath(StoragePaths.getDataPath(this, "图标") + "/返回");
        searchButton.setImagePath(StoragePaths.getDataPath(this, "图标") + "/搜索");
        // The marker file is read on each load, and its content must be exactly "b" for the dark
        // colours; a missing file or any other text keeps the light defaults set in onInit.
        if (StringUtils.equals(FileUtils.readText(StoragePaths.getRootPath(this) + "/暗色", "UTF-8"), "b")) {
            searchButton.setImagePath(StoragePaths.getDataPath(this, "图标") + "/搜索白");
            titleText.setTextColor(0xFFFFFFFF);
            searchHint.setTextColor(0xFFFFFFFF);
            rootLayout.setBackgroundColor(0xFF252525);
            backButton.setImagePath(StoragePaths.getDataPath(this, "图标") + "/返回白");
            searchButton.setImagePath(StoragePaths.getDataPath(this, "图标") + "/搜索白");
        }
        // The loop bound comes from listNames, but each entry is taken from listFiles at the same
        // index, so both calls must list the same entries in the same order.
        for (int i = 0; i < ArrayUtils.length(FileUtils.listNames(StoragePaths.getDataPath(this, "a") + "/文档/")); i++) {
            // The folder prefix is stripped from the full path to get the bare name, which is both
            // the configJson key tested here and the value stored; for example ".../文档/plan"
            // becomes "plan".
            if (FileOps.hasKey(AppState.configJson, StringUtils.replace(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getDataPath(this, "a") + "/文档/", 0, false), i), StoragePaths.getDataPath(this, "a") + "/文档/", ""))) {
                ListUtils.add(fileNames, StringUtils.replace(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getDataPath(this, "a") + "/文档/", 0, false), i), StoragePaths.getDataPath(this, "a") + "/文档/", ""));
            }
        }
        // The count is set only after the scan, so the list binds rows against the filled
        // fileNames.
        noteList.setItemCount(ListUtils.size(fileNames));
    }

    /**
     * Decides between opening and copying by the file size in whole KB; a size of 716800 bytes
     * gives 700 and leads to the copy dialog, while 716799 gives 699 and opens the editor.
     */
    private void onNoteClick(ClickableView view, final int position) {
        // Files of 700 KB or more are offered for copying instead of being opened
        if (FileUtils.fileSize(StoragePaths.getDataPath(this, "a") + "/文档/" + ListUtils.get(fileNames, position)) / 1024 >= 700) {
            // Declared final so the choose handler can read the path the user typed back from the
            // same dialog instance.
            final FileChooserDialog chooser = new FileChooserDialog();
            chooser.setTitle("警告⚠️⚠️⚠️");
            chooser.setMessage("该文件过大，建议用其他工具打开，不然可能出现闪退、黑屏等情况，点下方按钮复制文件置其他文件夹\n复制文件不是将改文件从该软件删除\n\n注意，使用本功能一定要授予本软件存储权限，不然用不了");
            chooser.setHint("请输入路径");
            chooser.setPath("/storage/emulated/0/简易记事本文档/");
            chooser.setCopyText("复制文件至上方目录");
            chooser.setBackText("返回");
            chooser.show();
            // The default target folder is created after the dialog appears, so the suggested path
            // normally exists by the time the user presses the copy button.
            FileUtils.mkdirs("/storage/emulated/0/简易记事本文档/");
            chooser.setOnChooseHandler(new FileChooserDialog.ChooseHandler() {
                @Override
                public boolean dispatch(String path) {
                    // The target is path + name + ".txt", so a path without a trailing slash gets
                    // one.
                    if (!StringUtils.endsWith(chooser.getPath(), "/")) {
                        chooser.setPath(chooser.getPath() + "/");
                    }
                    // The copy goes ahead only for an existing directory; a missing path or a
                    // plain file each get their own toast, and nothing is written in either case.
                    if (FileUtils.exists(chooser.getPath())) {
                        if (FileUtils.isDirectory(chooser.getPath())) {
                            // The source is the note's file in the document folder, and the copy
                            // is named after the note with ".txt" appended, e.g. note "plan" into
                            // "/x/" becomes "/x/plan.txt".
                            FileUtils.copyFile(StoragePaths.getDataPath(NoteListActivity.this, "a") + "/文档/" + ListUtils.get(fileNames, position), chooser.getPath() + ListUtils.get(fileNames, position) + ".txt");
                            ActivityUtils.showToast(NoteListActivity.this, "复制完成，文件" + ListUtils.get(fileNames, position) + "已移动至" + chooser.getPath() + ListUtils.get(fileNames, position) + ".txt", false);
                        } else {
                            ActivityUtils.showToast(NoteListActivity.this, "您写出的文件目录非文件夹，请换个", false);
                        }
                    } else {
                        ActivityUtils.showToast(NoteListActivity.this, "目录不存在，请去创建", false);
                    }
                    // True is returned on every branch, including the failed ones.
                    return true;
                }
            });
        } else {
            // The editor page receives the note only through this shared static, so it has to be
            // set before newActivity is called.
            AppState.cachedData = ListUtils.get(fileNames, position);
            ActivityUtils.newActivity(this, DocumentEditActivity.class);
        }
    }

    /**
     * Fills one card for the note at position, reusing the passed holder when there is one, and
     * reads the file from disk on every bind.
     */
    private PopupLayoutHolder bindNoteItem(int position, PopupLayoutHolder view) {
        // A reused holder is cast to SplashScreenLayout, so the list must only hand back holders
        // that this method created.
        SplashScreenLayout item = view == null ? new SplashScreenLayout(this) : (SplashScreenLayout) view;
        // Both branches set every colour, because a recycled card may still carry the other
        // theme's colours from an earlier bind.
        if (StringUtils.equals(FileUtils.readText(StoragePaths.getRootPath(this) + "/暗色", "UTF-8"), "b")) {
            item.titleText.setTextColor(0xFFFFFFFF);
            item.previewText.setTextColor(0xFFFFFFFF);
            item.cardFrame.setBackgroundColor(0xFF6E6E6E);
            item.cardLayout.setBackgroundColor(0xFF6E6E6E);
        } else {
            item.titleText.setTextColor(0xFF000000);
            item.previewText.setTextColor(0xFF000000);
            item.cardFrame.setBackgroundColor(0xFFFFFFFF);
            item.cardLayout.setBackgroundColor(0xFFFFFFFF);
        }
        item.titleText.setText(ListUtils.get(fileNames, position));
        // Content of files of 40 KB or more is not previewed
        if (FileUtils.fileSize(StoragePaths.getDataPath(this, "a") + "/文档/" + ListUtils.get(fileNames, position)) / 1024 >= 40) {
            // Same whole-KB division as the open check but with a 40 KB threshold; for example
            // 40960 bytes shows a 40 KB notice instead of the text.
            item.previewText.setText("文件大小为" + FileUtils.fileSize(StoragePaths.getDataPath(this, "a") + "/文档/" + ListUtils.get(fileNames, position)) / 1024 + "KB，为了保证运行流畅，请进入编辑界面查看内容");
        } else {
            // Files under the threshold have their whole content read as UTF-8 into the preview.
            item.previewText.setText(FileUtils.readText(StoragePaths.getDataPath(this, "a") + "/文档/" + ListUtils.get(fileNames, position), "UTF-8"));
        }
        item.contentLayout.setBackgroundColor(0xFFFFD700);
        File file = new File(StoragePaths.getDataPath(this, "a") + "/文档/" + ListUtils.get(fileNames, position));
        // The timestamp shown is the file's last-modified time, formatted down to the second.
        item.timeText.setText(DateUtil.format(FileTimeUtils.getModifiedTime(file), "yyyy/MM/dd HH:mm:ss"));
        return item;
    }

    /**
     * Shows a two-choice dialog whose handlers act on the name captured now, then rebuilds
     * fileNames from disk straight away, before the user has picked anything.
     */
    private boolean onNoteLongClick(ClickableView view, final int position) {
        final ConfirmDialog dialog = new ConfirmDialog();
        // Captured before the rebuild below, so the dialogs still refer to the note that was
        // long-pressed.
        final String fileName = ListUtils.get(fileNames, position);
        dialog.setMessage("您要?");
        dialog.setPositiveText("删除");
        dialog.setNegativeText("删除便签");
        dialog.show();
        dialog.setOnDiscardHandler(new ConfirmDialog.DiscardHandler() {
            @Override
            public boolean dispatch() {
                dialog.dismiss();
                // The delete path asks a second time, and only its discard handler removes the
                // file.
                final ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setMessage("确定删除文档\"" + fileName + "\"吗?删除后无法恢复。");
                confirmDialog.setPositiveText("确定");
                confirmDialog.setNegativeText("不删除");
                confirmDialog.setCancelable(true);
                confirmDialog.show();
                confirmDialog.setOnDiscardHandler(new ConfirmDialog.DiscardHandler() {
                    @Override
                    public boolean dispatch() {
                        confirmDialog.dismiss();
                        // Removes the config key, the list entry and the file itself; the key
                        // removal in this path is not written to disk here.
                        FileOps.remove(AppState.configJson, fileName);
                        // Removes by the position captured at the long press, which indexes the
                        // list as it stands when the handler runs.
                        ListUtils.removeAt(fileNames, position);
                        FileUtils.deleteFile(StoragePaths.getDataPath(NoteListActivity.this, "a") + "/文档/" + fileName);
                        noteList.setItemCount(ListUtils.size(fileNames));
                        ActivityUtils.showToast(NoteListActivity.this, "删除成功", false);
                        return true;
                    }
                });
                confirmDialog.setOnCancelHandler(new ConfirmDialog.CancelHandler() {
                    @Override
                    public boolean dispatch() {
                        confirmDialog.dismiss();
                        return true;
                    }
                });
                return true;
            }
        });
        // Removes the note from the config and the list and saves the config to the JSON file, but
        // leaves the document file on disk.
        dialog.setOnCancelHandler(new ConfirmDialog.CancelHandler() {
            @Override
            public boolean dispatch() {
                dialog.dismiss();
                FileOps.remove(AppState.configJson, fileName);
                ListUtils.removeAt(fileNames, position);
                noteList.setItemCount(ListUtils.size(fileNames));
                ActivityUtils.showToast(NoteListActivity.this, "移除成功", false);
                // Persists the in-memory configJson with FileOps.toText, so the hidden note stays
                // out of the list on later loads.
                FileUtils.writeText(StoragePaths.getDataPath(NoteListActivity.this, "a") + "/便签.json", FileOps.toText(AppState.configJson, 0));
                return true;
            }
        });
        // Empty the list and reload it from the document folder
        for (int i = 0; i < ListUtils.size(fileNames) + 20; i++) {
            // Always removes the head, so each pass shrinks the list by one; the bound is computed
            // on each pass from the current size.
            ListUtils.removeAt(fileNames, 0);
        }
        // Same scan as in onLoad: keep each folder entry whose bare name is a configJson key.
        for (int i = 0; i < ArrayUtils.length(FileUtils.listNames(StoragePaths.getDataPath(this, "a") + "/文档/")); i++) {
            if (FileOps.hasKey(AppState.configJson, StringUtils.replace(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getDataPath(this, "a") + "/文档/", 0, false), i), StoragePaths.getDataPath(this, "a") + "/文档/", ""))) {
                ListUtils.add(fileNames, StringUtils.replace(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getDataPath(this, "a") + "/文档/", 0, false), i), StoragePaths.getDataPath(this, "a") + "/文档/", ""));
            }
        }
        noteList.setItemCount(ListUtils.size(fileNames));
        // Returning true reports the long press as handled.
        return true;
    }

    private void openSearch() {
        ActivityUtils.newActivity(this, SearchActivity.class);
    }

    /**
     * Only re-syncs the row count with fileNames; a changed file's card content is redrawn only
     * when the list binds it again.
     */
    private void refreshList() {
        noteList.setItemCount(ListUtils.size(fileNames));
    }

    /**
     * Ends this page; the page that opened it becomes visible again.
     */
    private void closePage() {
        finish();
    }
}
