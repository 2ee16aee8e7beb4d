/*
 * Edits one text document, stored as a file whose name is its title in the "文档" folder under the
 * app's "a" directory. AppState.cachedData links this page to its caller: it holds the title of
 * the document being opened, or is empty for a new document. onInit builds the view tree, and
 * onLoad then wires the handlers, loads the file, applies the dark theme and shows the first-use
 * guide. saveDocument and exitEditor both write, overwrite or rename the file. exitEditor clears
 * cachedData whenever the page closes, so the next editor session starts from whatever the caller
 * sets.
 */
package app.note;

import common.lang.util.StringUtils;
import common.lang.util.CharCounter;
import common.lang.util.TextConverter;
import common.lang.util.ExceptionUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.EditTextView;
import framework.android.runtime.ImageView;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.MessageDialog;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.ScrollContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.SleepHelper;
import framework.android.runtime.RandomUtils;
import framework.android.runtime.FileUtils;
import framework.android.runtime.FileOps;

import dialogkit.popup.core.ConfirmDialog;

public class DocumentEditActivity extends BasePage {

    public LinearContainer rootLayout;
    public RelativeContainer toolbar;
    public ImageView backButton;
    public ImageView saveButton;
    public LinearContainer contentLayout;
    public EditTextView titleInput;
    public EditTextView wordCountView;
    public ScrollContainer scrollView;
    public LinearContainer innerLayout;
    public EditTextView contentInput;

    public String currentTitle = "";
    public SleepHelper sleepHelper = new SleepHelper();

    @Override
    public void onInit() {
        // The views are created first and then configured and attached. Adding them in this order
        // stacks the vertical root as toolbar over content, and the content as title, then word
        // count, then the scroll area.
        setLayout(rootLayout = new LinearContainer(this));

        toolbar = new RelativeContainer(this);
        backButton = new ImageView(this);
        saveButton = new ImageView(this);

        contentLayout = new LinearContainer(this);
        titleInput = new EditTextView(this);
        wordCountView = new EditTextView(this);

        scrollView = new ScrollContainer(this);
        innerLayout = new LinearContainer(this);
        contentInput = new EditTextView(this);

        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setBackgroundColor(-1);
        rootLayout.setVertical(true);
        rootLayout.addComponent(toolbar);

        toolbar.setWidthDp(-2);
        toolbar.setHeightDp(50);
        toolbar.setWidth(-2);
        toolbar.addComponent(backButton);

        backButton.setWidthDp(50);
        backButton.setHeightDp(50);
        backButton.setPadding(5);
        toolbar.addComponent(saveButton);
        toolbar.setAlignParent(saveButton, 100);

        saveButton.setWidthDp(50);
        saveButton.setHeightDp(50);
        saveButton.setImageResource(R.drawable.ic_save);
        toolbar.setAlignParentRight(saveButton, true);
        rootLayout.addComponent(contentLayout);

        contentLayout.setWidth(-1);
        contentLayout.setHeight(-1);
        contentLayout.setVertical(true);
        contentLayout.addComponent(titleInput);

        titleInput.setWidthDp(-1);
        titleInput.setHint("请输入文件标题");
        titleInput.setHintColor(-6645094);
        titleInput.setTextSize(20);
        titleInput.setTextColor(-16777216);
        titleInput.setGravity(8388659);
        titleInput.setBold(true);
        titleInput.setHeight(-2);
        titleInput.setWidth(-1);
        contentLayout.addComponent(wordCountView);

        wordCountView.setBold(true);
        wordCountView.setTextSize(15);
        wordCountView.setTextColor(-6579301);
        // The count is shown in a text field that is made non-editable, so it only displays values
        // written by the count methods and onLoad.
        wordCountView.setFocusable(true);
        wordCountView.setEditable(false);
        contentLayout.addComponent(scrollView);

        scrollView.setWidth(-1);
        scrollView.setHeight(-1);
        scrollView.setFillViewport(true);
        scrollView.setSmoothScrolling(true);
        // The content field sits inside innerLayout inside the scroll view, so long text scrolls
        // there while the title and count stay above it.
        scrollView.addComponent(innerLayout);

        innerLayout.setVertical(true);
        innerLayout.addComponent(contentInput);

        contentInput.setWidth(-1);
        contentInput.setHeight(-1);
        contentInput.setMultiline(true);
        contentInput.setHint("请输入内容");
        contentInput.setHintColor(-8355712);
        contentInput.setGravity(8388659);
    }

    @Override
    public void onLoad() {
        // The back icon and the system back key (onBackPressed) both end in exitEditor, so the
        // unsaved-changes prompt applies to either way out.
        backButton.setClickable(true);
        backButton.setOnClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                onBackClicked();
            }
        });

        // Content changes are tied to two counters: updateWordCount counts the raw text, and
        // updateStrippedWordCount counts it after removing newlines and spaces.
        contentInput.setChangeEventEnabled(true);
        contentInput.setOnChangeHandler(new TextLabel.ChangeHandler() {
            @Override
            public void dispatch() {
                updateWordCount();
            }
        });

        contentInput.setChangeEventEnabled(true);
        contentInput.setOnChangeHandler(new TextLabel.ChangeHandler() {
            @Override
            public void dispatch() {
                updateStrippedWordCount();
            }
        });

        saveButton.setClickable(true);
        saveButton.setOnClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                saveDocument();
            }
        });

        // Each title edit is checked against existing document files so that a rename onto another
        // document's name is caught while typing.
        titleInput.setChangeEventEnabled(true);
        titleInput.setOnChangeHandler(new TextLabel.ChangeHandler() {
            @Override
            public void dispatch() {
                checkDuplicateTitle();
            }
        });

        contentInput.setChangeEventEnabled(true);
        contentInput.setOnChangeHandler(new TextLabel.ChangeHandler() {
            @Override
            public void dispatch() {
                updateWordCount();
            }
        });

        contentInput.setChangeEventEnabled(true);
        contentInput.setOnChangeHandler(new TextLabel.ChangeHandler() {
            @Override
            public void dispatch() {
                updateStrippedWordCount();
            }
        });

        ActivityUtils.setStatusBarVisible(this, false);

        try {
            // Pauses for 200 ms on the calling thread before any files are read or views are
            // filled.
            sleepHelper.sleep(200);
            backButton.setImagePath(StoragePaths.resolveDir(this, "图标") + "/" + "返回");
            // An empty cachedData means a new document, so only the counter is set. Otherwise the
            // title comes from cachedData and the content from the file of that name.
            if (StringUtils.equals(AppState.cachedData, "")) {
                wordCountView.setText("字数:0");
            } else {
                titleInput.setText(AppState.cachedData);
                contentInput.setText(FileUtils.readText(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + AppState.cachedData, "UTF-8"));
                // The initial count ignores line breaks and spaces: "a b\nc" is reduced to "abc"
                // before counting.
                wordCountView.setText("字数:" + CharCounter.count(StringUtils.replace(StringUtils.replace(contentInput.getText(), "\n", ""), " ", "")));
            }
            // Dark mode is on only when the "暗色" file at the storage root holds exactly "b". It
            // replaces the back icon set above with its white variant and turns the text white.
            if (StringUtils.equals(FileUtils.readText(StoragePaths.getStorageRoot(this) + "/" + "暗色", "UTF-8"), "b")) {
                rootLayout.setBackgroundColor(-16777216);
                backButton.setImagePath(StoragePaths.resolveDir(this, "图标") + "/" + "返回白");
                titleInput.setTextColor(-1);
                contentInput.setTextColor(-1);
            }
            // A marker file records that the usage guide has already been shown once.
            if (!FileUtils.exists(StoragePaths.getDataRoot(this) + "/" + "jfjfrhjxfjohgkx")) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("发现到你是第一次使用编辑文档，下面简单讲一下使用方法\n\n文档必须输入标题，不然即使提示保存成功了也等于没有保存\n如果不输入内容也会创建文档\n保存方法是点击最上方右边的那个图标，点击后会提示保存成功\n想要退出直接点手机自带的返回键或者屏幕最左上角的三角\n\n\n温馨提示，虽然本应用没有限制，但是希望你不要弄6万字以上的文档，不然在主页点击该文档卡片后可能会卡顿一段时间");
                dialog.show();
                // The marker is written after the dialog is shown and holds no text. Only its
                // existence matters, so the guide appears on first use only.
                FileUtils.writeText(StoragePaths.getDataRoot(this) + "/" + "jfjfrhjxfjohgkx", "");
            }
            // A document with no title gets a default one made from "新建文件" and two random numbers
            // joined together, for example 12 and 345 giving "新建文件12345". The text is selected and
            // focused so typing replaces it.
            if (StringUtils.isEmpty(titleInput.getText())) {
                titleInput.setText("新建文件" + RandomUtils.nextInt(1, 114514) + RandomUtils.nextInt(1, 114514));
                titleInput.selectAll();
                titleInput.requestFocus();
            }
            currentTitle = titleInput.getText();
        } catch (Exception e) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle("程序发生异常");
            dialog.setMessage("异常信息:\n" + ExceptionUtils.getSummary(e) + "\n" + ExceptionUtils.getStackTrace(e) + "\n\n请截图将异常发送给开发者");
            dialog.show();
        }
    }

    private void onBackClicked() {
        exitEditor();
    }

    /**
     * Counts the content exactly as typed, including newlines and spaces, with the "字数:" prefix.
     */
    private void updateWordCount() {
        wordCountView.setText("字数:" + CharCounter.count(contentInput.getText()));
    }

    /**
     * An unchanged title overwrites the file, and a new document is written under its title. A
     * rename onto an existing name only warns and saves nothing. Any other rename moves the file.
     */
    private void saveDocument() {
        if (StringUtils.equals(AppState.cachedData, titleInput.getText())) {
            FileUtils.writeText(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + AppState.cachedData, contentInput.getText());
        } else if (StringUtils.equals(AppState.cachedData, "")) {
            FileUtils.writeText(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + titleInput.getText(), contentInput.getText());
        } else if (FileUtils.exists(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + titleInput.getText())) {
            ActivityUtils.showToast(this, "文档名重复", false);
            return;
        } else {
            // The config entry is only re-keyed when the old title has one. It is removed and
            // replaced by an entry whose key and value are both the new title.
            if (FileOps.contains(AppState.configJson, AppState.cachedData)) {
                FileOps.remove(AppState.configJson, AppState.cachedData);
                FileOps.put(AppState.configJson, titleInput.getText(), titleInput.getText());
            }
            // The rename is done by deleting the old file and then writing the content under the
            // new title.
            FileUtils.delete(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + AppState.cachedData);
            FileUtils.writeText(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + titleInput.getText(), contentInput.getText());
        }
        // The saved title is now the document being edited, so a further save on this page
        // overwrites or renames that file.
        AppState.cachedData = titleInput.getText();
        // The success toast appears on every branch except the duplicate-name return above.
        ActivityUtils.showToast(this, "保存成功", false);
    }

    /**
     * The existing file only counts as a clash when it is not the document being edited, so
     * retyping the document's own title is allowed. For example, typing "Plan" while another
     * "Plan" exists turns the title into "Plan(2)".
     */
    private void checkDuplicateTitle() {
        if (FileUtils.exists(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + titleInput.getText()) && StringUtils.notEquals(titleInput.getText(), AppState.cachedData)) {
            ActivityUtils.showToast(this, "文档名重复", false);
            titleInput.setText(titleInput.getText() + "(2)");
        }
    }

    /**
     * Unlike updateWordCount, this strips newlines and spaces before counting and passes the
     * number through TextConverter.convert without adding the "字数:" prefix.
     */
    private void updateStrippedWordCount() {
        wordCountView.setText(TextConverter.convert(CharCounter.count(StringUtils.replace(StringUtils.replace(contentInput.getText(), "\n", ""), " ", ""))));
    }

    @Override
    public void onBackPressed() {
        exitEditor();
    }

    public final void exitEditor() {
        // The prompt appears only when the setting file at the storage root holds "true", and only
        // for an existing document whose stored text differs from the editor. New documents close
        // without asking.
        if (StringUtils.equals(FileUtils.readText(StoragePaths.getStorageRoot(this) + "/" + "ffkgadjmvv", "UTF-8"), "true")) {
            // The stored file is re-read at each exit and compared in full with the editor text,
            // so any difference, even an added space, triggers the prompt.
            if (StringUtils.notEquals(AppState.cachedData, "") && StringUtils.notEquals(FileUtils.readText(StoragePaths.resolveDir(this, "a") + "/" + "文档" + "/" + AppState.cachedData, "UTF-8"), contentInput.getText())) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setTitle("是否保存文件？");
                confirmDialog.setDiscardText("不保存");
                confirmDialog.setCancelText("返回编辑页面");
                confirmDialog.setSaveText("保存并退出");
                confirmDialog.setCancelable(true);
                // Discarding closes the page and clears cachedData without touching the stored
                // file.
                confirmDialog.setOnDiscardHandler(new ConfirmDialog.DiscardHandler() {
                    @Override
                    public boolean dispatch() {
                        finish();
                        AppState.cachedData = "";
                        return true;
                    }
                });
                // Cancelling only dismisses the dialog, so editing continues with the current text
                // and title.
                confirmDialog.setOnCancelHandler(new ConfirmDialog.CancelHandler() {
                    @Override
                    public boolean dispatch() {
                        confirmDialog.dismiss();
                        return true;
                    }
                });
                confirmDialog.setOnSaveHandler(new ConfirmDialog.SaveHandler() {
                    @Override
                    public boolean dispatch() {
                        // Same branches as saveDocument, after which the page closes unless the
                        // new title clashes.
                        if (StringUtils.equals(AppState.cachedData, titleInput.getText())) {
                            FileUtils.writeText(StoragePaths.resolveDir(DocumentEditActivity.this, "a") + "/" + "文档" + "/" + AppState.cachedData, contentInput.getText());
                        } else if (StringUtils.equals(AppState.cachedData, "")) {
                            FileUtils.writeText(StoragePaths.resolveDir(DocumentEditActivity.this, "a") + "/" + "文档" + "/" + titleInput.getText(), contentInput.getText());
                        } else if (FileUtils.exists(StoragePaths.resolveDir(DocumentEditActivity.this, "a") + "/" + "文档" + "/" + titleInput.getText())) {
                            ActivityUtils.showToast(DocumentEditActivity.this, "文档名重复", false);
                            // Closes the dialog and keeps the page open with its edits.
                            return false;
                        } else {
                            if (FileOps.contains(AppState.configJson, AppState.cachedData)) {
                                FileOps.remove(AppState.configJson, AppState.cachedData);
                                FileOps.put(AppState.configJson, titleInput.getText(), titleInput.getText());
                            }
                            FileUtils.delete(StoragePaths.resolveDir(DocumentEditActivity.this, "a") + "/" + "文档" + "/" + AppState.cachedData);
                            FileUtils.writeText(StoragePaths.resolveDir(DocumentEditActivity.this, "a") + "/" + "文档" + "/" + titleInput.getText(), contentInput.getText());
                        }
                        // Unlike saveDocument, this clears cachedData instead of setting it to the
                        // new title, because the page closes right after the save.
                        AppState.cachedData = "";
                        ActivityUtils.showToast(DocumentEditActivity.this, "保存成功", false);
                        finish();
                        return true;
                    }
                });
                confirmDialog.show();
            } else {
                // No difference from the stored file, or a new document: the page closes without
                // prompting and clears cachedData.
                AppState.cachedData = "";
                finish();
            }
        } else {
            // With the prompt setting off, the page closes at once and unsaved edits are dropped.
            AppState.cachedData = "";
            finish();
        }
    }
}
