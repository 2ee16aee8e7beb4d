/*
 * Runs the main screen of a note app whose documents are plain files in the "文档" folder under the
 * named directory "a". onInit builds the view tree. onLoad wires the handlers and then runs
 * startup work inside one try block: a once-a-day start ping, dark colors when data file "暗色"
 * holds "b", a first-run agreement dialog, loading pinned names from "便签.json" into
 * AppState.configJson, seeding a welcome document, filling the two-column list, an automatic login
 * and an update check. Every bind, click and long click maps a list position to a fresh listing of
 * that folder. applyTheme, run by the refresher, reloads the list and re-colors the page and the
 * side menu.
 */
package app.note;

import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

import common.lang.util.ExceptionUtils;
import common.lang.util.NumberFormatUtils;
import common.lang.util.StringUtils;
import common.lang.util.UriUtils;

import framework.android.runtime.ActivityUtils;
import framework.android.runtime.ApkInstaller;
import framework.android.runtime.AppUtil;
import framework.android.runtime.BasePage;
import framework.android.runtime.ClickableView;
import framework.android.runtime.DateUtil;
import framework.android.runtime.FeedbackDialog;
import framework.android.runtime.FileOps;
import framework.android.runtime.FileUtils;
import framework.android.runtime.HttpClient;
import framework.android.runtime.ImageView;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.ListView;
import framework.android.runtime.MessageDialog;
import framework.android.runtime.NoteListView;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.RandomUtils;
import framework.android.runtime.SleepHelper;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.SideMenuLayout;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.TextLabel;

import datakit.common.util.ArrayUtils;
import datakit.common.util.FileTimeUtils;

import dialogkit.popup.core.ConfirmDialog;
import dialogkit.popup.core.FileChooserDialog;
import dialogkit.popup.core.NoticeUtil;
import dialogkit.popup.core.ToastUtil;

import apkkit.install.core.BrowserApkInstaller;

import xj.ji.shi.ben.SearchActivity;

/**
 * onInit must run before onLoad, because onLoad attaches handlers to the views onInit creates.
 * mainMenu exists only once onLoad's try block reaches its creation, and applyTheme styles that
 * menu directly.
 */
public class MainActivity extends BasePage {
    /**
     * Static, so the value is shared by every instance of this page. Within this class only
     * applyTheme writes it.
     */
    public static int themeMode = 0;// 主题模式记录：0 为暗色，1 为浅色
    public SideMenuLayout mainLayout;
    public LinearContainer contentLayout;
    public RelativeContainer topBar;
    public ImageView sideMenuIcon;
    public ImageView newDocumentIcon;
    public TextLabel titleText;
    public RelativeContainer topSpacer;
    public RelativeContainer listRow;
    public RelativeContainer searchContainer;
    public LinearContainer searchBox;
    public TextLabel searchHint;
    public ImageView searchButton;
    public RelativeContainer actionSpacer;
    public NoteListView noteList;
    /**
     * Delays a theme pass. onLoad registers applyTheme as its refresh handler and calls delay(500)
     * only after mainMenu has been built.
     */
    public SleepHelper refresher = new SleepHelper();
    /**
     * Created in onLoad rather than onInit. applyTheme dereferences its views, so a theme pass
     * must not run before this field is assigned.
     */
    public MainMenuLayout mainMenu;
    /**
     * Holds the automatic login request. Every other request builds its own HttpClient, so each
     * keeps its own response and failure handlers.
     */
    public HttpClient httpClient = new HttpClient();
    /**
     * The startup dark pair is applied once in onLoad, and the darkMode and lightMode pairs are
     * applied by applyTheme. The icons can therefore change between startup and the first theme
     * pass.
     */
    public int darkNewDocumentIcon = R.drawable.rn_6031;// 启动时暗色模式下 newDocumentIcon 的图标
    public int darkSideMenuIcon = R.drawable.rn_6032;// 启动时暗色模式下 sideMenuIcon 的图标
    public int darkModeNewDocumentIcon = R.drawable.rn_6033;// 暗色模式下 newDocumentIcon 的图标
    public int darkModeSideMenuIcon = R.drawable.rn_6034;// 暗色模式下 sideMenuIcon 的图标
    public int lightModeNewDocumentIcon = R.drawable.rn_6035;// 浅色模式下 newDocumentIcon 的图标
    public int lightModeSideMenuIcon = R.drawable.rn_6036;// 浅色模式下 sideMenuIcon 的图标

    /**
     * Builds the static view tree only, with no listeners and no data. A side-menu root holds a
     * vertical column made of the top bar, a spacer and a relative row. In that row the search box
     * sits on top, a spacer is placed below it by id, and the note list fills the rest below that
     * spacer.
     */
    @Override
    public void onInit() {
        mainLayout = new SideMenuLayout(MainActivity.this);
        setLayout(mainLayout);
        contentLayout = new LinearContainer(MainActivity.this);
        topBar = new RelativeContainer(MainActivity.this);
        sideMenuIcon = new ImageView(MainActivity.this);
        newDocumentIcon = new ImageView(MainActivity.this);
        titleText = new TextLabel(MainActivity.this);
        topSpacer = new RelativeContainer(MainActivity.this);
        listRow = new RelativeContainer(MainActivity.this);
        searchContainer = new RelativeContainer(MainActivity.this);
        searchBox = new LinearContainer(MainActivity.this);
        searchHint = new TextLabel(MainActivity.this);
        searchButton = new ImageView(MainActivity.this);
        actionSpacer = new RelativeContainer(MainActivity.this);
        noteList = new NoteListView(MainActivity.this);
        // -1 and -2 are the values of Android's MATCH_PARENT and WRAP_CONTENT layout constants.
        // The root fills the page and starts white, a light color that onLoad may replace when
        // dark mode is stored.
        mainLayout.setLayoutWidth(-1);
        mainLayout.setLayoutHeight(-1);
        mainLayout.setBackgroundColor(0xFFFFFFFF);
        mainLayout.setVisible(true);
        mainLayout.addComponent(contentLayout);
        contentLayout.setVertical(true);
        contentLayout.addComponent(topBar);
        topBar.setLayoutWidth(-1);
        // The 50-pixel bar matches the 50x50 icons, so both icons take the full bar height.
        topBar.setHeightPx(50);
        topBar.addComponent(sideMenuIcon);
        sideMenuIcon.setImageResource(R.drawable.rn_6044);
        sideMenuIcon.setWidthPx(50);
        sideMenuIcon.setHeightPx(50);
        sideMenuIcon.setPadding(6);
        topBar.addComponent(newDocumentIcon);
        newDocumentIcon.setImageResource(R.drawable.rn_6045);
        newDocumentIcon.setWidthPx(50);
        newDocumentIcon.setHeightPx(50);
        newDocumentIcon.setPadding(6);
        // Only the new-document icon gets an alignment rule, which pins it to the end edge of the
        // bar.
        topBar.setAlignParentEnd(newDocumentIcon, true);
        topBar.addComponent(titleText);
        topBar.setAlignCenterVertical(titleText, true);
        // The title starts black on the white root; onLoad and applyTheme switch it to white for
        // dark mode.
        titleText.setText("简易记事本");
        titleText.setBold(true);
        titleText.setTextSize(20);
        titleText.setTextColor(0xFF000000);
        contentLayout.addComponent(topSpacer);
        topSpacer.setLayoutWidth(-1);
        topSpacer.setLayoutHeight(20);
        contentLayout.addComponent(listRow);
        listRow.setLayoutWidth(-1);
        listRow.setLayoutHeight(-1);
        listRow.addComponent(searchContainer);
        searchContainer.setHeightPx(-2);
        // Id 369 lets siblings in listRow place themselves below the search container through
        // setBelow. It must equal the value passed to setBelow for actionSpacer.
        searchContainer.setViewId(369);
        searchContainer.setLayoutWidth(-1);
        searchContainer.addComponent(searchBox);
        searchContainer.setAlignCenterVertical(searchBox, true);
        searchBox.addComponent(searchHint);
        // The hint uses the same bold 20-size black style as the title, and both are recolored
        // together in dark mode.
        searchHint.setText("搜索");
        searchHint.setBold(true);
        searchHint.setTextSize(20);
        searchHint.setTextColor(0xFF000000);
        searchBox.addComponent(searchButton);
        searchButton.setWidthPx(25);
        searchButton.setHeightPx(25);
        // 17 is the value of Android's Gravity.CENTER, so the 25x25 search icon is centered in the
        // search box row. Its image is set later in onLoad.
        searchBox.setChildGravity(searchButton, 17);
        listRow.addComponent(actionSpacer);
        actionSpacer.setLayoutWidth(-1);
        actionSpacer.setLayoutHeight(20);
        // Chains the row vertically. The spacer goes below id 369 and then takes id 378, which the
        // list uses for its own setBelow, so changing either id means changing both places.
        listRow.setBelow(actionSpacer, 369);
        actionSpacer.setViewId(378);
        listRow.addComponent(noteList);
        listRow.setBelow(noteList, 378);
        listRow.setAlignParentStart(noteList, true);
        listRow.setAlignParentEnd(noteList, true);
        // With start, end and bottom alignment and a position below the spacer, the list takes all
        // remaining space in the row.
        listRow.setAlignParentBottom(noteList, true);
        // Two columns, so documents appear as a grid of cards filled by bindDocumentItem.
        noteList.setColumns(2);
        noteList.setVisible(true);
    }

    /**
     * Handlers are wired first, so taps work even if a later startup step throws. The startup
     * steps after the orientation call share one try block.
     */
    @Override
    public void onLoad() {
        // The side-menu icon calls onSideMenuIconClicked, which hides the menu.
        sideMenuIcon.setClickable(true);
        {
            ClickableView.ClickHandler sideMenuIconClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    MainActivity.this.onSideMenuIconClicked();
                }
            };
            sideMenuIcon.setOnClick(sideMenuIconClickHandler);
        }
        {
            // The binder receives a recycled holder or null and returns the filled card;
            // bindDocumentItem does the work.
            NoteListView.ItemBinder noteListItemBinder = new NoteListView.ItemBinder() {
                @Override
                public PopupLayoutHolder dispatch(int index, PopupLayoutHolder convertHolder) {
                    return MainActivity.this.bindDocumentItem(index, convertHolder);
                }
            };
            noteList.setItemBinder(noteListItemBinder);
        }
        {
            // A short tap opens the document or, for large files, offers to copy it out. A long
            // press opens the delete and pin menu through onDocumentItemLongClicked.
            ListView.ItemClickHandler noteListItemClickHandler = new ListView.ItemClickHandler() {
                @Override
                public void dispatch(ClickableView view, int position) {
                    MainActivity.this.onDocumentItemClicked(view, position);
                }
            };
            noteList.setOnItemClick(noteListItemClickHandler);
        }
        {
            ListView.ItemLongClickHandler noteListItemLongClickHandler = new ListView.ItemLongClickHandler() {
                @Override
                public boolean dispatch(ClickableView view, int position) {
                    return MainActivity.this.onDocumentItemLongClicked(view, position);
                }
            };
            noteList.setOnItemLongClick(noteListItemLongClickHandler);
        }
        {
            NoteListView.ItemBinder noteListItemBinder = new NoteListView.ItemBinder() {
                @Override
                public PopupLayoutHolder dispatch(int index, PopupLayoutHolder convertHolder) {
                    return MainActivity.this.bindDocumentItem(index, convertHolder);
                }
            };
            noteList.setItemBinder(noteListItemBinder);
        }
        {
            ListView.ItemClickHandler noteListItemClickHandler = new ListView.ItemClickHandler() {
                @Override
                public void dispatch(ClickableView view, int position) {
                    MainActivity.this.onDocumentItemClicked(view, position);
                }
            };
            noteList.setOnItemClick(noteListItemClickHandler);
        }
        {
            ListView.ItemLongClickHandler noteListItemLongClickHandler = new ListView.ItemLongClickHandler() {
                @Override
                public boolean dispatch(ClickableView view, int position) {
                    return MainActivity.this.onDocumentItemLongClicked(view, position);
                }
            };
            noteList.setOnItemLongClick(noteListItemLongClickHandler);
        }
        // Tapping anywhere on the search box, hint or icon opens SearchActivity.
        searchBox.setClickable(true);
        {
            ClickableView.ClickHandler searchBoxClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    MainActivity.this.openSearchPage();
                }
            };
            searchBox.setOnClick(searchBoxClickHandler);
        }
        // The new-document icon opens the popup with the blank, import and cancel choices.
        newDocumentIcon.setClickable(true);
        {
            ClickableView.ClickHandler newDocumentIconClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    MainActivity.this.showNewDocumentPopup();
                }
            };
            newDocumentIcon.setOnClick(newDocumentIconClickHandler);
        }
        {
            // The refresher's callback is applyTheme, which also reloads the document list. It is
            // triggered through refresher.delay(500) further down.
            SleepHelper.RefreshHandler refresherRefreshHandler = new SleepHelper.RefreshHandler() {
                @Override
                public void dispatch() {
                    MainActivity.this.applyTheme();
                }
            };
            refresher.setOnRefresh(refresherRefreshHandler);
        }
        {
            NoteListView.ItemBinder itemBinder = new NoteListView.ItemBinder() {
                @Override
                public PopupLayoutHolder dispatch(int index, PopupLayoutHolder convertHolder) {
                    return MainActivity.this.bindDocumentItem(index, convertHolder);
                }
            };
            noteList.setItemBinder(itemBinder);
        }
        {
            ListView.ItemClickHandler noteListItemClickHandler = new ListView.ItemClickHandler() {
                @Override
                public void dispatch(ClickableView clickedView, int index) {
                    MainActivity.this.onDocumentItemClicked(clickedView, index);
                }
            };
            noteList.setOnItemClick(noteListItemClickHandler);
        }
        {
            ListView.ItemLongClickHandler noteListItemLongClickHandler = new ListView.ItemLongClickHandler() {
                @Override
                public boolean dispatch(ClickableView clickedView, int index) {
                    return MainActivity.this.onDocumentItemLongClicked(clickedView, index);
                }
            };
            noteList.setOnItemLongClick(noteListItemLongClickHandler);
        }
        // 1 is the value of Android's SCREEN_ORIENTATION_PORTRAIT. The page is shown
        // non-fullscreen in portrait.
        ActivityUtils.setFullScreen(MainActivity.this, false);
        ActivityUtils.setOrientation(MainActivity.this, 1);
        // Everything up to the catch is one unit. The first exception skips every later step,
        // including menu wiring, list filling, login and the update check.
        try {
            // 每天第一次启动时上报一次启动统计
            if (!FileUtils.exists((StoragePaths.getDataRoot(MainActivity.this) + "/") + "jdjdjdjk")) {
                FileUtils.writeText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "jdjdjdjk",
                        DateUtil.now("yyyy MM dd"));
                // No response or failure handler is attached, so the ping's result is never
                // observed.
                new HttpClient().requestAsync(
                        AppState.server() + "/main/api/statistic/start.php?admin=1000000001",
                        null, 6000, "UTF-8");
            } else if (!StringUtils.isSameText(
                    FileUtils.readText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "jdjdjdjk", "UTF-8"),
                    DateUtil.now("yyyy MM dd"))) {
                new HttpClient().requestAsync(
                        AppState.server() + "/main/api/statistic/start.php?admin=1000000001",
                        null, 6000, "UTF-8");
                FileUtils.writeText(
                        (StoragePaths.getDataRoot(MainActivity.this) + "/") + "jdjdjdjk",
                        DateUtil.now("yyyy MM dd"));
            }
            // The menu is built here, so its buttons can only be wired after this point, and
            // applyTheme's menu styling needs this assignment to have run.
            mainMenu = new MainMenuLayout(MainActivity.this);
            mainMenu.updateCheckButton.setClickable(true);
            {
                ClickableView.ClickHandler updateCheckClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        // Passing true makes checkForUpdate also report a failed request and the
                        // already-latest case, unlike the silent check at the end of startup.
                        MainActivity.this.checkForUpdate(true);
                    }
                };
                mainMenu.updateCheckButton.setOnClick(updateCheckClickHandler);
            }
            // The light search icon is set first and replaced below when dark mode is on. Search
            // and menu images come from files in the named directory "图标", not from drawables.
            searchButton.setImageSource(
                    (StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "搜索");
            // Dark mode is stored as the text of data file "暗色". Only the exact text "b" selects
            // dark colors, and any other content keeps the light look set in onInit.
            if (StringUtils.isEqual(FileUtils.readText(
                    (StoragePaths.getDataRoot(MainActivity.this) + "/") + "暗色", "UTF-8"), "b")) {
                searchButton.setImageSource(
                        (StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "搜索白");
                // This branch uses the startup dark icons, not the darkMode pair that applyTheme
                // applies later. It leaves mainMenu untouched.
                newDocumentIcon.setImageResource(darkNewDocumentIcon);
                sideMenuIcon.setImageResource(darkSideMenuIcon);
                mainLayout.setBackgroundColor(0xFF252525);
                titleText.setTextColor(0xFFFFFFFF);
                searchHint.setTextColor(0xFFFFFFFF);
            }
            // The agreement dialog appears on every start until data file "as" exists. Only the
            // positive handler creates that file, while the negative handler exits the app.
            if (!FileUtils.exists((StoragePaths.getDataRoot(MainActivity.this) + "/") + "as")) {
                final MessageDialog privacyDialog = new MessageDialog(MainActivity.this);
                privacyDialog
                        .setTitle("隐私政策及用户协议");
                privacyDialog.setMessage(
                        "隐私政策及用户协议\n\n一、前言\n\n1.本隐私政策及用户协议适用于软件《简易记事本》(下面简称 本应用 或 本软件)。如果您对于本应用内容有所不满或对于本应用的数据的处理有疑问，本条款会为您进行解答。\n\n2.我非常重视用户的隐私保护，特此制定此隐私政策及用户协议，以便您了解我如何收集、使用、储存、分享和保护您的个人信息。在使用本软件时，您务必要知晓本软件的隐私政策及用户协议。\n\n二、信息的收集\n\n1.数据：本应用会在本地保存您在应用中的一切数据数据，如文档、便签等，以便让你更好的使用本软件，所以如果本软件请求您授予储存权限，请授予本软件储存权限。\n\n三、信息的使用\n\n1.本应用也不会以任何形式、任何目的主观的转让您的任何数据以及信息(包括出租，售卖等)\n\n四、信息的储存和分享\n\n1.信息储存：我会将收集和产生的信息储存在您手机的本地数据目录上，以便本应用对于数据的读取和保存。\n2.信息分享：我不会将您的个人信息分享给任何第三方(如果被破解导致信息的泄露开发者不负责，所以请确定您所使用的软件是否为正版)\n\n五、信息安全\n\n1.本应用和我不会将任何数据上传到我的云端或服务器(除了反馈信息)，所以您不用担心数据的泄露。\n\n六、您的权利\n\n1.在符合法律法规的前提下，您有权删除数据目录内数据。\n2.如果您对我的信息处理有任何疑问或投诉，您可以通过我的联系方式与我取得联系，我的联系方式位于该条款最尾部和[七、联系方式]\n3.不允许以任何手段，任何方式，任何目的以任何途径在不经过作者允许的情况下修改本应用的隐私政策及用户协议，用户协议以《奇妙应用》内本应用最新版本为准。\n\n七、联系方式\n\n1.您可以通过以下方式与我取得联系：QQ号:1000000001，邮箱:author@mail.example\n\n八、隐私政策及用户协议的变更\n\n1.我可能会根据业务发展和法律法规的变化，对隐私政策及用户协议进行修订。修订后的隐私政策及用户协议会在最新版软件内更改，所以请您及时更新应用并重新阅读条款(一切条款以本应用最新版条款为准)\n\n九、未成年人保护\n\n1.我的产品和服务不针对未满14岁的未成年人。如果您是未满14岁的未成年人，请在得到家长或监护人的同意后再使用我的产品和服务。\n\n十、法律适用和争议解决\n\n1.本隐私政策及用户协议的解释、适用和争议解决均适用中华人民共和国的法律。如果该协议某条款与法律冲突，以中华人民共和国的法律为准。\n\n十一.附加条款\n\n1.您可以拆开本应用的安装包以供学习或观赏，但不可未经作者允许的情况下以任何形式，任何手段，任何目的盈利以及对本应用造成负面影响，否则我会通过法律途径追究责任\n2.您可以破解本应用挂到任何平台，但请您标注原作者及下载途径\n3.如果你认为本应用做了或本条款里有你不支持的行为或内容，请您立刻停止使用本软件。\n4.用户在本软件内所进行的任何操作均与开发者与应用无关。\n\n\n以上是我的隐私政策及用户协议，我真诚地希望它能帮助您了解我如何处理您的个人信息。\n如果您不同意隐私政策及用户协议，请停止使用本软件，你点击 我同意 按钮或开始使用本软件即视为同意隐私政策及用户协议。\n如果您有任何疑问或建议，欢迎随时与我联系。感谢您的理解和支持！\n\n联系方式:QQ号:1000000001，邮箱:author@mail.example\n修改时间--2024/4/25日  最终解释权归示例作者所有");
                privacyDialog.setPositiveText("我同意");
                privacyDialog.setNegativeText("不同意并退出");
                privacyDialog.show();
                // The dialog is made non-cancelable after show, and both handlers are attached
                // after that, while the dialog is already on screen.
                privacyDialog.setCancelable(false);
                {
                    MessageDialog.PositiveHandler messageDialogPositiveHandler = new MessageDialog.PositiveHandler() {
                        @Override
                        public void dispatch() {
                            // Startup checks only whether the file exists, so empty content is
                            // enough to record agreement.
                            FileUtils.writeText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "as",
                                    "");
                        }
                    };
                    privacyDialog.setOnPositive(messageDialogPositiveHandler);
                }
                {
                    MessageDialog.NegativeHandler messageDialogNegativeHandler = new MessageDialog.NegativeHandler() {
                        @Override
                        public void dispatch() {
                            AppUtil.exitApp();
                        }
                    };
                    privacyDialog.setOnNegative(messageDialogNegativeHandler);
                }
            }
            // The settings, sticky-note, help and login buttons each open a page and pass no
            // state. The sticky-note button opens NoteListActivity.
            mainMenu.settingsButton.setClickable(true);
            {
                ClickableView.ClickHandler settingsButtonClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        ActivityUtils.newActivity(MainActivity.this, SettingsActivity.class);
                    }
                };
                mainMenu.settingsButton.setOnClick(settingsButtonClickHandler);
            }
            mainMenu.stickyNoteButton.setClickable(true);
            {
                ClickableView.ClickHandler stickyNoteButtonClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        ActivityUtils.newActivity(MainActivity.this, NoteListActivity.class);
                    }
                };
                mainMenu.stickyNoteButton.setOnClick(stickyNoteButtonClickHandler);
            }
            mainMenu.helpButton.setClickable(true);
            {
                ClickableView.ClickHandler helpButtonClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        ActivityUtils.newActivity(MainActivity.this, HelpActivity.class);
                    }
                };
                mainMenu.helpButton.setOnClick(helpButtonClickHandler);
            }
            mainMenu.loginButton.setClickable(true);
            {
                ClickableView.ClickHandler loginButtonClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        ActivityUtils.newActivity(MainActivity.this, LoginActivity.class);
                    }
                };
                mainMenu.loginButton.setOnClick(loginButtonClickHandler);
            }
            mainMenu.feedbackButton.setClickable(true);
            {
                ClickableView.ClickHandler feedbackButtonClickHandler = new ClickableView.ClickHandler() {
                    @Override
                    public void dispatch() {
                        // A new feedback dialog is built on every click, so earlier submit
                        // handlers do not carry over.
                        final FeedbackDialog feedbackDialog = new FeedbackDialog(MainActivity.this);
                        feedbackDialog.setHint("输入反馈内容");
                        feedbackDialog.setHintColor(0xFF969696);
                        feedbackDialog.setTextSize(17);
                        feedbackDialog.setTextColor(0xFF000000);
                        feedbackDialog.setPositiveText("发送");
                        feedbackDialog.setNegativeText("取消");
                        feedbackDialog.setTitle("反馈");
                        feedbackDialog.setMessage(
                                "开发者承诺，发送反馈的内容绝对不会发送除了您输入的内容以外的任何一点信息(如果该软件被破解而导致其他信息泄露，开发者不负责)");
                        feedbackDialog.showInputDialog();
                        {
                            FeedbackDialog.SubmitHandler feedbackDialogSubmitHandler = new FeedbackDialog.SubmitHandler() {
                                @Override
                                public void dispatch() {
                                    // Being logged in is judged only by AppState.loggedInUser,
                                    // which the automatic login below fills from data file "zhm".
                                    // When it is empty, the user gets a toast and the login page,
                                    // and nothing is sent.
                                    if (StringUtils.isEqual(AppState.loggedInUser, "")) {
                                        ActivityUtils.showToast(MainActivity.this, "请先登录", false);
                                        ActivityUtils.newActivity(MainActivity.this, LoginActivity.class);
                                    } else {
                                        // All values travel in the query string: the user, a fixed
                                        // title, the typed text, and the text of data file "mm" as
                                        // the password. Each goes through Uri.encode so spaces,
                                        // "&" and non-ASCII characters keep the query intact.
                                        HttpClient feedbackPostClient = new HttpClient();
                                        feedbackPostClient.requestAsync(
                                                AppState.server() + "/main/api/feedback/issue.php?admin=1000000001&user="
                                                        + Uri.encode(AppState.loggedInUser)
                                                        + "&title=记事本反馈&content="
                                                        + Uri.encode(feedbackDialog.getText()) + "&password="
                                                        + Uri.encode(FileUtils.readText(
                                                                (StoragePaths.getDataRoot(
                                                                        MainActivity.this) + "/")
                                                                        + "mm",
                                                                "UTF-8")),
                                                null, 6000, "UTF-8");
                                        {
                                            HttpClient.ResponseHandler feedbackPostResponseHandler = new HttpClient.ResponseHandler() {
                                                @Override
                                                public void dispatch(String responseBody,
                                                        byte[] rawBytes, String statusText) {
                                                    // Any response counts as success; the body and
                                                    // status are not inspected.
                                                    ActivityUtils.showToast(MainActivity.this, "反馈成功",
                                                            false);
                                                }
                                            };
                                            feedbackPostClient
                                                    .setOnResponse(feedbackPostResponseHandler);
                                        }
                                        {
                                            HttpClient.FailureHandler feedbackPostFailureHandler = new HttpClient.FailureHandler() {
                                                @Override
                                                public void dispatch() {
                                                    // Only a failure callback shows this toast, and the
                                                    // typed text is not kept for a retry.
                                                    ActivityUtils.showToast(MainActivity.this,
                                                            "发送失败，可能原因:1.后台寄了2.你没网3.你卡了4.你网不好",
                                                            false);
                                                }
                                            };
                                            feedbackPostClient
                                                    .setOnFailure(feedbackPostFailureHandler);
                                        }
                                    }
                                }
                            };
                            // The submit handler is attached after the dialog is shown; each click
                            // of the feedback button builds its own dialog and handler.
                            feedbackDialog.setOnSubmit(feedbackDialogSubmitHandler);
                        }
                    }
                };
                mainMenu.feedbackButton.setOnClick(feedbackButtonClickHandler);
            }
            // When "便签.json" exists under "a", its JSON becomes AppState.configJson, the set of
            // pinned document names. bindDocumentItem and the long-click menu both read this
            // object. Without the file, configJson keeps whatever value AppState gives it.
            if (FileUtils.exists(
                    (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "便签.json")) {
                AppState.configJson = FileOps.parseJson(
                        FileUtils.readText(
                                (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "便签.json",
                                "UTF-8"));
            }
            // Schedules applyTheme after a 500 delay. The call sits after mainMenu's creation, and
            // applyTheme styles the menu.
            refresher.delay(500);
            mainLayout.attachMenu(mainMenu);
            // When the "文档" folder is not a directory, a single welcome document named "你好" is
            // written inside it, so a first start shows one card.
            if (!FileUtils.isDirectory(
                    (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档")) {
                FileUtils.writeText((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/你好",
                        "感谢使用本软件，如果你有任何疑问，点击左上角三条杠后选择\"帮助\"即可为您解答");
            }
            // Items are the names in "文档". bindDocumentItem and the click handlers map each
            // position back to a path through listFilePaths, so both listings must keep the same
            // order and count.
            noteList.setItems(ArrayUtils.toList(
                    FileUtils.listDirectoryNames((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档")));
            // Runs only when both data files "zhm", sent as the user, and "mm", sent as the
            // password, exist. Each value is read and URL-encoded into the login query.
            if (FileUtils.exists(
                    (StoragePaths.getDataRoot(MainActivity.this) + "/") + "mm")
                    && FileUtils.exists(
                            (StoragePaths.getDataRoot(MainActivity.this) + "/") + "zhm")) {
                httpClient.requestAsync(
                        ((AppState.server() + "/main/api/user/login.php?admin=1000000001&user="
                                + Uri.encode(FileUtils.readText(
                                        (StoragePaths.getDataRoot(MainActivity.this) + "/") + "zhm", "UTF-8")))
                                + "&password=")
                                + Uri.encode(FileUtils.readText(
                                        (StoragePaths.getDataRoot(MainActivity.this) + "/") + "mm", "UTF-8")),
                        null, 6000, "UTF-8");
                // Set as soon as the request starts, not in the response handler. Feedback sending
                // therefore treats the user as logged in whatever the server replies.
                AppState.loggedInUser = FileUtils.readText(
                        (StoragePaths.getDataRoot(MainActivity.this) + "/") + "zhm", "UTF-8");
                {
                    HttpClient.ResponseHandler httpClientResponseHandler = new HttpClient.ResponseHandler() {
                        @Override
                        public void dispatch(String content, byte[] contentAsBytes,
                                String contentType) {
                            // Success is detected by the text "成功" anywhere in the raw body. Any
                            // other body is parsed as JSON, its "msg" field is shown in a 2000
                            // warning toast, and a fixed contact string is put on the clipboard.
                            if (StringUtils.contains(content, "成功")) {
                                ActivityUtils.showToast(MainActivity.this, "登陆成功", false);
                            } else {
                                ToastUtil.showWarningToast(FileOps.getString(
                                        FileOps.parseJson(content),
                                        "msg") + "，如果有异常，请联系开发者，开发者QQ已复制",
                                        2000);
                                AppUtil.copyToClipboard(MainActivity.this, "1000000001");
                            }
                        }
                    };
                    httpClient.setOnResponse(httpClientResponseHandler);
                }
                {
                    HttpClient.FailureHandler httpClientFailureHandler = new HttpClient.FailureHandler() {
                        @Override
                        public void dispatch() {
                            ActivityUtils.showToast(MainActivity.this,
                                    "登陆失败，您可能尚未连接网络或网络状态不佳", false);
                        }
                    };
                    httpClient.setOnFailure(httpClientFailureHandler);
                }
            }
            // Silent check: with false, a failed request or a matching version shows nothing, and
            // only a differing version opens a dialog.
            checkForUpdate(false);
        } catch (Exception e) {
            // Shows the exception's info and reason with a 15000 duration. By this point every
            // startup step after the failing one has been skipped.
            ToastUtil.showErrorToast("程序发生异常，请截图发送给开发者:异常信息:"
                    + ExceptionUtils.getInfo(e) + "，异常原因:" + ExceptionUtils.getReason(e)
                    + "，该提示会在15秒后关闭", 15000);
        }
    }

    /**
     * Queries the version endpoint and compares data.ver with the installed version name as text,
     * so any difference, older or newer, opens the update dialog. The flow then chains dialogs: a
     * confirm dialog, a download with a progress dialog, a completion dialog and a choice of three
     * install routes. All of these read the same parsed response. showOnFailure only controls the
     * failure toast and the already-latest toast.
     */
    public final void checkForUpdate(boolean showOnFailure) {
        // Each call builds its own client, so repeated manual checks do not share handlers.
        HttpClient updateClient = new HttpClient();
        // Uses the same 6000 timeout and UTF-8 charset as the other requests on this page.
        updateClient.requestAsync(AppState.server() + "/main/api/new/new.php?admin=1000000001",
                null, 6000, "UTF-8");
        {
            HttpClient.FailureHandler updateClientFailureHandler = new HttpClient.FailureHandler() {
                @Override
                public void dispatch() {
                    if (showOnFailure) {
                        ToastUtil.showWarningToast("获取失败，请检查网络或重试", 2000);
                    }
                }
            };
            updateClient.setOnFailure(updateClientFailureHandler);
        }
        {
            HttpClient.ResponseHandler updateClientResponseHandler = new HttpClient.ResponseHandler() {
                @Override
                public void dispatch(String response, byte[] rawBytes, String type) {
                    // Parsed once and kept final, so nested handlers, including those that run
                    // after the download, read the same data.link.
                    final JSONObject jsonObject = FileOps.parseJson(response);
                    // A plain text comparison: "1.2" against "1.10" simply counts as different,
                    // and no ordering of versions is computed.
                    if (!StringUtils.isSameText(
                            FileOps.getString(FileOps.getObject(jsonObject, "data"), "ver"),
                            StoragePaths.getVersionName(MainActivity.this))) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog();
                        // The toast and the dialog appear together; the message lists the new
                        // version, the current version, the change notes and the link from data.
                        ActivityUtils.showToast(MainActivity.this, "发现新版本", false);
                        confirmDialog.setTitle("有新版本了");
                        confirmDialog.setMessage("新版本版本:"
                                + FileOps.getString(FileOps.getObject(jsonObject, "data"), "ver")
                                + "\n当前版本:"
                                + StoragePaths.getVersionName(MainActivity.this) + "\n\n更新内容:"
                                + FileOps.getString(FileOps.getObject(jsonObject, "data"), "content")
                                + "\n\n下载链接:"
                                + FileOps.getString(FileOps.getObject(jsonObject, "data"), "link"));
                        confirmDialog.setPositiveText("下载新版本");
                        confirmDialog.setNegativeText("不更新");
                        confirmDialog.show();
                        {
                            // Starts the download of data.link to "新版本安装包.apk" in a folder named
                            // after the app under the storage root. The completion message and the
                            // install routes each rebuild this path, so changing it means changing
                            // every copy.
                            ConfirmDialog.DiscardHandler confirmDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                                @Override
                                public boolean dispatch() {
                                    ToastUtil.showToast("开始下载……", 2000);
                                    final HttpClient apkDownloader = new HttpClient();
                                    apkDownloader.downloadAsync(FileOps.getString(
                                            FileOps.getObject(jsonObject, "data"), "link"),
                                            StoragePaths.getStorageRoot(MainActivity.this) + "/"
                                                    + StoragePaths.getAppName(MainActivity.this)
                                                    + "/新版本安装包.apk",
                                            null, 6000, "UTF-8");
                                    // The confirm dialog closes right after the download starts,
                                    // and progress then moves to a separate dialog.
                                    confirmDialog.dismiss();
                                    // Created once per download and reused by every progress
                                    // callback. Each callback resets its title, message and button
                                    // and calls show again.
                                    final ConfirmDialog downloadingDialog = new ConfirmDialog();
                                    {
                                        HttpClient.ProgressHandler apkDownloaderProgressHandler = new HttpClient.ProgressHandler() {
                                            @Override
                                            public void dispatch(double progress) {
                                                downloadingDialog.setTitle("正在下载");
                                                // progress arrives as a fraction: 0.5 is scaled to
                                                // 50 and rounded with 0 places. Any ".00" in the
                                                // formatted number is removed before "%" is
                                                // appended, so the user sees a whole percentage.
                                                downloadingDialog.setMessage(
                                                        "下载完成后会自动跳转，小心误触，如果误触导致安装被中断，你可以点击左上角三条杠或右滑屏幕找到\"检测新版本\"后单击即可重新下载，重新下载不额外占用更多内存和存储空间\n\n当前下载进度:"
                                                                + StringUtils.replace(
                                                                        NumberFormatUtils.format(
                                                                                RandomUtils.round(progress * 100, 0)),
                                                                        ".00",
                                                                        "")
                                                                + "%");
                                                // This is the dialog's only button. With
                                                // setCancelable(false), that button is the way to
                                                // hide the dialog.
                                                downloadingDialog.setPositiveText("隐藏(不建议)");
                                                downloadingDialog.setCancelable(false);
                                                downloadingDialog.show();
                                                {
                                                    // This handler only hides the dialog. It is
                                                    // registered again on every progress callback, and
                                                    // the next callback shows the dialog again.
                                                    ConfirmDialog.DiscardHandler downloadingDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                                                        @Override
                                                        public boolean dispatch() {
                                                            downloadingDialog.dismiss();
                                                            return true;
                                                        }
                                                    };
                                                    downloadingDialog
                                                            .setOnDiscard(downloadingDialogDiscardHandler);
                                                }
                                            }
                                        };
                                        apkDownloader.setOnProgress(apkDownloaderProgressHandler);
                                    }
                                    {
                                        HttpClient.DownloadFailureHandler apkDownloaderDownloadFailureHandler = new HttpClient.DownloadFailureHandler() {
                                            @Override
                                            public void dispatch() {
                                                // A failure only shows a notice. The user can start
                                                // over through the menu's update button, which
                                                // reruns checkForUpdate.
                                                NoticeUtil
                                                        .showNotice("下载失败",
                                                                "由于未知原因下载失败",
                                                                2000);
                                            }
                                        };
                                        apkDownloader.setOnDownloadFailure(
                                                apkDownloaderDownloadFailureHandler);
                                    }
                                    {
                                        HttpClient.CompleteHandler apkDownloaderCompleteHandler = new HttpClient.CompleteHandler() {
                                            @Override
                                            public void dispatch(String filePath) {
                                                // The progress dialog is hidden before the install
                                                // prompt. The filePath argument is unused, and the
                                                // message rebuilds the fixed download path instead.
                                                downloadingDialog.dismiss();
                                                final ConfirmDialog completeDialog = new ConfirmDialog();
                                                completeDialog.setTitle("下载完成");
                                                completeDialog.setMessage("安装包已下载完成，路径:"
                                                        + StoragePaths.getStorageRoot(MainActivity.this) + "/"
                                                        + StoragePaths.getAppName(MainActivity.this)
                                                        + "/新版本安装包.apk\n单击下方安装按钮即可安装");
                                                completeDialog.setPositiveText("安装");
                                                completeDialog.setNegativeText("不安装");
                                                // Non-cancelable, so the install prompt closes only
                                                // through its two buttons.
                                                completeDialog.setCancelable(false);
                                                completeDialog.show();
                                                {
                                                    // Declining just closes the dialog and leaves the
                                                    // downloaded package in place.
                                                    ConfirmDialog.CancelHandler completeDialogCancelHandler = new ConfirmDialog.CancelHandler() {
                                                        @Override
                                                        public boolean dispatch() {
                                                            completeDialog.dismiss();
                                                            return true;
                                                        }
                                                    };
                                                    completeDialog
                                                            .setOnCancel(completeDialogCancelHandler);
                                                }
                                                {
                                                    ConfirmDialog.DiscardHandler completeDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                                                        @Override
                                                        public boolean dispatch() {
                                                            completeDialog.dismiss();
                                                            // Offers three install routes for the same
                                                            // downloaded file; the message explains each one.
                                                            final ConfirmDialog installDialog = new ConfirmDialog();
                                                            installDialog.setTitle("请选择安装方式");
                                                            installDialog.setMessage(
                                                                    "由于不同安卓版本之间的区别与限制，在这里提供三种安装方式\n"
                                                                            + "安装方案一: 适用于Android 11及以上版本，不兼容较低版本，这是我最推荐的安装方式，因为它可以直接安装。\n"
                                                                            + "安装方案二: 适用于无法使用方案一的用户，此方案通过调用其他软件间接进行安装。\n"
                                                                            + "安装方式三: 适用于当方案一不起效且方案二也无法使用的情况，它通过直接调用浏览器重新下载安装包并安装，选用本方案后自动删除刚刚下载的安装包。");
                                                            installDialog.setPositiveText("方案一");
                                                            installDialog.setNegativeText("方案二");
                                                            installDialog.setNeutralText("方案三");
                                                            // Non-cancelable, and the three route handlers
                                                            // return without dismissing it, so it stays open
                                                            // after a route is chosen.
                                                            installDialog.setCancelable(false);
                                                            installDialog.show();
                                                            {
                                                                ConfirmDialog.DiscardHandler installDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                                                                    @Override
                                                                    public boolean dispatch() {
                                                                        // Hands the downloaded file's path to
                                                                        // BrowserApkInstaller.
                                                                        final BrowserApkInstaller browserInstaller = new BrowserApkInstaller();
                                                                        browserInstaller.install(
                                                                                MainActivity.this,
                                                                                StoragePaths.getStorageRoot(
                                                                                        MainActivity.this) + "/"
                                                                                        + StoragePaths.getAppName(
                                                                                                MainActivity.this)
                                                                                        + "/新版本安装包.apk");
                                                                        return true;
                                                                    }
                                                                };
                                                                installDialog.setOnDiscard(
                                                                        installDialogDiscardHandler);
                                                            }
                                                            {
                                                                ConfirmDialog.CancelHandler installDialogCancelHandler = new ConfirmDialog.CancelHandler() {
                                                                    @Override
                                                                    public boolean dispatch() {
                                                                        // Hands the same path to ApkInstaller.installApk.
                                                                        ApkInstaller.installApk(
                                                                                MainActivity.this,
                                                                                StoragePaths.getStorageRoot(
                                                                                        MainActivity.this) + "/"
                                                                                        + StoragePaths.getAppName(
                                                                                                MainActivity.this)
                                                                                        + "/新版本安装包.apk");
                                                                        return true;
                                                                    }
                                                                };
                                                                installDialog.setOnCancel(
                                                                        installDialogCancelHandler);
                                                            }
                                                            {
                                                                ConfirmDialog.SaveHandler installDialogSaveHandler = new ConfirmDialog.SaveHandler() {
                                                                    @Override
                                                                    public boolean dispatch() {
                                                                        // Opens data.link in a browser and then deletes the
                                                                        // downloaded package, the behavior the message
                                                                        // describes for route three.
                                                                        ActivityUtils.openUrl(
                                                                                MainActivity.this,
                                                                                FileOps.getString(
                                                                                        FileOps.getObject(
                                                                                                jsonObject,
                                                                                                "data"),
                                                                                        "link"));
                                                                        FileUtils.delete(
                                                                                StoragePaths.getStorageRoot(
                                                                                        MainActivity.this) + "/"
                                                                                        + StoragePaths.getAppName(
                                                                                                MainActivity.this)
                                                                                        + "/新版本安装包.apk");
                                                                        return true;
                                                                    }
                                                                };
                                                                installDialog.setOnSave(
                                                                        installDialogSaveHandler);
                                                            }
                                                            {
                                                                // The third and fourth handlers only dismiss the
                                                                // chooser, without installing anything.
                                                                ConfirmDialog.ThirdHandler installDialogThirdHandler = new ConfirmDialog.ThirdHandler() {
                                                                    @Override
                                                                    public boolean dispatch() {
                                                                        installDialog.dismiss();
                                                                        return true;
                                                                    }
                                                                };
                                                                installDialog.setOnThird(
                                                                        installDialogThirdHandler);
                                                            }
                                                            {
                                                                ConfirmDialog.FourthHandler installDialogFourthHandler = new ConfirmDialog.FourthHandler() {
                                                                    @Override
                                                                    public boolean dispatch() {
                                                                        installDialog.dismiss();
                                                                        return true;
                                                                    }
                                                                };
                                                                installDialog.setOnFourth(
                                                                        installDialogFourthHandler);
                                                            }
                                                            return true;
                                                        }
                                                    };
                                                    completeDialog
                                                            .setOnDiscard(completeDialogDiscardHandler);
                                                }
                                            }
                                        };
                                        apkDownloader.setOnComplete(apkDownloaderCompleteHandler);
                                    }
                                    return true;
                                }
                            };
                            confirmDialog.setOnDiscard(confirmDialogDiscardHandler);
                        }
                    } else if (showOnFailure) {
                        ActivityUtils.showToast(MainActivity.this, "已是最新版本", false);
                    }
                }
            };
            updateClient.setOnResponse(updateClientResponseHandler);
        }
    }

    /**
     * Calls hideMenu on the side-menu layout and gives the icon a fully transparent background,
     * with alpha 0.
     */
    private void onSideMenuIconClicked() {
        mainLayout.hideMenu();
        sideMenuIcon.setBackgroundColor(0x00000000);
    }

    /**
     * Fills one grid card. A null convertHolder creates a new SplashScreenLayout; otherwise the
     * recycled holder is cast back, so the list must only pass holders this method returned. Each
     * call re-reads the theme file and re-lists the "文档" folder several times. It takes the entry
     * at position for the title, preview, pinned state and modified time.
     */
    private PopupLayoutHolder bindDocumentItem(int position, PopupLayoutHolder convertHolder) {
        SplashScreenLayout itemView;
        if (convertHolder == null) {
            itemView = new SplashScreenLayout(MainActivity.this);
        } else {
            itemView = (SplashScreenLayout) convertHolder;
        }
        // The card colors follow the same "b" test on "暗色" as the page, so cards match the theme
        // at bind time.
        if (StringUtils.isEqual(
                FileUtils.readText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "暗色", "UTF-8"),
                "b")) {
            itemView.titleText.setTextColor(0xFFFFFFFF);
            itemView.previewText.setTextColor(0xFFFFFFFF);
            itemView.cardFrame.setBackgroundColor(0xFF6E6E6E);
            itemView.cardLayout.setBackgroundColor(0xFF6E6E6E);
        } else {
            itemView.titleText.setTextColor(0xFF000000);
            itemView.previewText.setTextColor(0xFF000000);
            itemView.cardFrame.setBackgroundColor(0xFFFFFFFF);
            itemView.cardLayout.setBackgroundColor(0xFFFFFFFF);
        }
        // Removing the folder prefix from the full path leaves the bare file name; a path ending
        // in "文档/shopping" shows "shopping". configJson keys use this same bare name.
        itemView.titleText.setText(StringUtils.replace(
                ArrayUtils.getItem(
                        FileUtils.listFilePaths(
                                (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", 0,
                                false),
                        position),
                (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", ""));
        // 40KB 及以上的文档不直接读取预览内容
        if ((FileUtils
                .length(ArrayUtils.getItem(
                        FileUtils.listFilePaths((StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                + "文档/", 0, false),
                        position))
                / 1024L) >= 40L) {
            // Integer division floors the size. 40959 bytes gives 39 and is previewed, while 40960
            // gives 40 and shows this message with "40KB". Below the limit the whole file is read.
            itemView.previewText.setText(("文件大小为"
                    + ((FileUtils
                            .length(ArrayUtils
                                    .getItem(FileUtils.listFilePaths(
                                            (StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                                    + "文档/",
                                            0, false),
                                            position))
                            / 1024L)
                            + "KB，为了保证运行流畅，请进入编辑界面查看")));
        } else {
            // The whole file is read as UTF-8 into the preview; previewText's layout decides how
            // much of it shows.
            itemView.previewText.setText(
                    FileUtils.readText(
                            ArrayUtils.getItem(
                                    FileUtils.listFilePaths(
                                            (StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                                    + "文档/",
                                            0, false),
                                    position),
                            "UTF-8"));
        }
        // A document whose bare name is a key in configJson counts as pinned and gets a gold
        // 0xFFFFD700 content background. Otherwise the content area uses the theme color.
        if (FileOps.hasKey(AppState.configJson,
                StringUtils.replace(
                        ArrayUtils.getItem(
                                FileUtils.listFilePaths(
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                        0, false),
                                position),
                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", ""))) {
            itemView.contentLayout.setBackgroundColor(0xFFFFD700);
        } else {
            if (StringUtils.isEqual(
                    FileUtils.readText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "暗色", "UTF-8"),
                    "b")) {
                itemView.contentLayout.setBackgroundColor(0xFF6E6E6E);
            } else {
                itemView.contentLayout.setBackgroundColor(0xFFFFFFFF);
            }
        }
        // The modified time comes from the file at the same position and is formatted as
        // "yyyy/MM/dd HH:mm:ss".
        File bindFile = new File(ArrayUtils.getItem(
                FileUtils.listFilePaths((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                        0, false),
                position));
        itemView.timeText.setText(DateUtil.format(FileTimeUtils.getLastModified(bindFile),
                "yyyy/MM/dd HH:mm:ss"));
        return itemView;
    }

    /**
     * Splits on size. At 500KB or more, where the floored size reaches 500 from 512000 bytes, the
     * file is not opened but offered for copying to another folder. Smaller files open in
     * DocumentEditActivity, with the bare name handed over through AppState.cachedData.
     */
    private void onDocumentItemClicked(ClickableView view, int position) {
        // 500KB 及以上的文档不在应用内打开，改为提供复制到外部目录
        if ((FileUtils
                .length(ArrayUtils
                        .getItem(FileUtils.listFilePaths(
                                (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", 0,
                                false),
                                position))
                / 1024L) >= 500L) {
            // The chooser is preset to a fixed folder on shared storage. That folder is created
            // right after the dialog shows, so the default target exists.
            final FileChooserDialog fileDialog = new FileChooserDialog();
            fileDialog.setTitle("警告⚠️⚠️⚠️");
            fileDialog.setMessage(
                    "该文件过大，建议用其他工具打开，不然可能出现闪退、黑屏等情况，点下方按钮复制文件置其他文件夹\n复制文件不是将改文件从该软件删除\n\n注意，使用本功能一定要授予本软件存储权限，不然用不了");
            fileDialog.setHint("请输入路径");
            fileDialog.setPath("/storage/emulated/0/简易记事本文档/");
            fileDialog.setConfirmText("复制文件至上方目录");
            fileDialog.setCancelText("返回");
            fileDialog.show();
            FileUtils.mkdirs("/storage/emulated/0/简易记事本文档/");
            {
                FileChooserDialog.ConfirmHandler fileDialogConfirmHandler = new FileChooserDialog.ConfirmHandler() {
                    @Override
                    public boolean dispatch(String name) {
                        // A missing trailing slash is added to the dialog's path, because the
                        // target is built as path plus file name. "/sdcard/x" becomes
                        // "/sdcard/x/", and the copy lands at "/sdcard/x/" plus the bare name.
                        if (!StringUtils.endsWith(fileDialog.getPath(), "/")) {
                            fileDialog.setPath(fileDialog.getPath() + "/");
                        }
                        // Only an existing folder is accepted. A file path or a missing path gets
                        // a toast, and no folder is created here.
                        if (FileUtils.exists(fileDialog.getPath())) {
                            if (FileUtils.isDirectory(fileDialog.getPath())) {
                                FileUtils.copy(
                                        ArrayUtils
                                                .getItem(
                                                        FileUtils.listFilePaths(
                                                                (StoragePaths.getNamedDir(
                                                                        MainActivity.this, "a")
                                                                        + "/")
                                                                        + "文档/",
                                                                0, false),
                                                        position),
                                        fileDialog.getPath()
                                                + StringUtils.replace(
                                                        ArrayUtils.getItem(
                                                                FileUtils.listFilePaths(
                                                                        (StoragePaths.getNamedDir(
                                                                                MainActivity.this, "a")
                                                                                + "/")
                                                                                + "文档/",
                                                                        0, false),
                                                                position),
                                                        (StoragePaths.getNamedDir(MainActivity.this, "a")
                                                                + "/") + "文档/",
                                                        ""));
                                // The toast shows the full source path and the full target path.
                                ActivityUtils.showToast(MainActivity.this,
                                        "复制完成，文件"
                                                + ArrayUtils.getItem(
                                                        FileUtils.listFilePaths(
                                                                (StoragePaths.getNamedDir(MainActivity.this,
                                                                        "a")
                                                                        + "/")
                                                                        + "文档/",
                                                                0, false),
                                                        position)
                                                + "已移动至"
                                                + fileDialog.getPath()
                                                + StringUtils.replace(
                                                        ArrayUtils.getItem(
                                                                FileUtils.listFilePaths(
                                                                        (StoragePaths.getNamedDir(
                                                                                MainActivity.this, "a")
                                                                                + "/")
                                                                                + "文档/",
                                                                        0, false),
                                                                position),
                                                        (StoragePaths.getNamedDir(MainActivity.this, "a")
                                                                + "/") + "文档/",
                                                        ""),
                                        false);
                            } else {
                                ActivityUtils.showToast(MainActivity.this, "您写出的文件目录非文件夹，请换个",
                                        false);
                            }
                        } else {
                            ActivityUtils.showToast(MainActivity.this, "目录不存在，请去创建", false);
                        }
                        return true;
                    }
                };
                fileDialog.setOnConfirm(fileDialogConfirmHandler);
            }
        } else {
            // The editor gets only the bare file name, through the shared AppState.cachedData,
            // which is set before newActivity is called.
            AppState.cachedData = StringUtils.replace(
                    ArrayUtils.getItem(
                            FileUtils.listFilePaths(
                                    (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", 0,
                                    false),
                            position),
                    (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", "");
            ActivityUtils.newActivity(MainActivity.this, DocumentEditActivity.class);
        }
    }

    /**
     * Opens SearchActivity and passes no state.
     */
    private void openSearchPage() {
        ActivityUtils.newActivity(MainActivity.this, SearchActivity.class);
    }

    /**
     * Shows a rounded popup with three choices. Cancel closes it, the blank choice opens
     * DocumentEditActivity, and import closes it and opens a path dialog that copies an existing
     * file into "文档".
     */
    private void showNewDocumentPopup() {
        final FullScreenContentPopup popup = new FullScreenContentPopup(MainActivity.this);
        NewDocumentDialog newDocumentDialog = new NewDocumentDialog(MainActivity.this);
        popup.bindLayout(newDocumentDialog);
        popup.setBorderRadius(50);
        popup.showPopup();
        popup.setDismissOnBackPressed(true);
        popup.setDismissOnTouchOutside(true);
        popup.setClickThrough(true);
        newDocumentDialog.cancelButton.setClickable(true);
        {
            ClickableView.ClickHandler cancelButtonClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    popup.dismissPopup();
                }
            };
            newDocumentDialog.cancelButton.setOnClick(cancelButtonClickHandler);
        }
        newDocumentDialog.newBlankDocButton.setClickable(true);
        {
            ClickableView.ClickHandler newBlankDocButtonClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    // Opens the editor without setting AppState.cachedData, then dismisses the
                    // popup.
                    ActivityUtils.newActivity(MainActivity.this, DocumentEditActivity.class);
                    popup.dismissPopup();
                }
            };
            newDocumentDialog.newBlankDocButton.setOnClick(newBlankDocButtonClickHandler);
        }
        newDocumentDialog.importFileButton.setClickable(true);
        {
            ClickableView.ClickHandler importFileButtonClickHandler = new ClickableView.ClickHandler() {
                @Override
                public void dispatch() {
                    popup.dismissPopup();
                    final FileChooserDialog dialog = new FileChooserDialog();
                    dialog.setHint("请输入文件路径");
                    dialog.setInputEnabled(true);
                    dialog.setConfirmText("导入文件");
                    dialog.setCancelText("取消");
                    dialog.setTitle("导入文件");
                    dialog.setMessage(
                            "请在下方输入框输入文件路径，任何类型的文件都可导入，但是推荐导入TXT文件\n\n特别注意，该功能需要你授予本应用 读取文件权限 或 存储权限 否则无法使用\n目前只支持导入路径\"/storage/emulated/0/\"或路径\"/sdcard/\"内的文件，但是不支持其中的\"/Android/data/\"目录");
                    dialog.show();
                    // Requests READ_EXTERNAL_STORAGE while the path dialog is already open. The
                    // confirm handler does not check the result, and the orientation is set to
                    // portrait again afterwards.
                    ActivityUtils.requestPermissions(MainActivity.this, 6767,
                            new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
                    ActivityUtils.setOrientation(MainActivity.this, 1);
                    {
                        FileChooserDialog.ConfirmHandler dialogConfirmHandler = new FileChooserDialog.ConfirmHandler() {
                            @Override
                            public boolean dispatch(String name) {
                                // A missing path gives a warning and a folder path gives an error.
                                // A file is copied through its Uri into "文档" under its own name,
                                // so "/sdcard/a.txt" becomes "a.txt" there. The list is not
                                // refreshed here; the new card appears on the next setItems.
                                if (FileUtils.exists(dialog.getPath())) {
                                    if (FileUtils.isDirectory(dialog.getPath())) {
                                        ToastUtil.showErrorToast("您输入的路径为文件夹不为文件",
                                                2000);
                                    } else {
                                        final File file = new File(dialog.getPath());
                                        FileUtils.copy(
                                                UriUtils.toUri(file),
                                                (StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                                        + "文档/"
                                                        + FileTimeUtils.getFileName(file));
                                        ToastUtil.showToast("复制成功", 2000);
                                    }
                                } else {
                                    ToastUtil.showWarningToast("文件不存在，请检查目录", 2000);
                                }
                                return true;
                            }
                        };
                        dialog.setOnConfirm(dialogConfirmHandler);
                    }
                    {
                        // Cancelling only dismisses the path dialog; nothing is copied.
                        FileChooserDialog.InputCancelHandler dialogCancelHandler = new FileChooserDialog.InputCancelHandler() {
                            @Override
                            public boolean dispatch(String name) {
                                dialog.dismiss();
                                return true;
                            }
                        };
                        dialog.setOnInputCancel(dialogCancelHandler);
                    }
                }
            };
            newDocumentDialog.importFileButton.setOnClick(importFileButtonClickHandler);
        }
    }

    /**
     * The refresher's callback. It first reloads the list from "文档" so added or removed documents
     * appear, then reads "暗色". The text "b" sets themeMode 0 and dark colors for the page and
     * every side-menu label, and anything else sets themeMode 1 and light colors. mainMenu must
     * already be assigned.
     */
    private void applyTheme() {
        noteList.setItems(ArrayUtils.toList(
                FileUtils.listDirectoryNames((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档")));
        if (StringUtils.isEqual(
                FileUtils.readText((StoragePaths.getDataRoot(MainActivity.this) + "/") + "暗色", "UTF-8"),
                "b")) {
            themeMode = 0;
            searchButton.setImageSource(
                    (StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "搜索白");
            // Uses the darkMode icon pair rather than the startup dark pair.
            newDocumentIcon.setImageResource(darkModeNewDocumentIcon);
            sideMenuIcon.setImageResource(darkModeSideMenuIcon);
            mainLayout.setBackgroundColor(0xFF252525);
            titleText.setTextColor(0xFFFFFFFF);
            searchHint.setTextColor(0xFFFFFFFF);
            // onLoad's startup dark branch does not touch mainMenu, so the menu follows the theme
            // only once this method runs.
            mainMenu.rootLayout.setBackgroundColor(0xFF252525);
            mainMenu.headerLayout.setBackgroundColor(0xFF252525);
            mainMenu.iconImage
                    .setImageSource((StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "图标白");
            mainMenu.appNameText.setTextColor(0xFFFFFFFF);
            mainMenu.subtitleText.setTextColor(0xFFFFFFFF);
            mainMenu.aboutButton.setTextColor(0xFFFFFFFF);
            mainMenu.settingsButton.setTextColor(0xFFFFFFFF);
            mainMenu.stickyNoteButton.setTextColor(0xFFFFFFFF);
            mainMenu.helpButton.setTextColor(0xFFFFFFFF);
            mainMenu.feedbackButton.setTextColor(0xFFFFFFFF);
        } else {
            themeMode = 1;
            mainMenu.iconImage
                    .setImageSource((StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "图标");
            searchButton.setImageSource(
                    (StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "搜索");
            newDocumentIcon.setImageResource(lightModeNewDocumentIcon);
            sideMenuIcon.setImageResource(lightModeSideMenuIcon);
            mainLayout.setBackgroundColor(0xFFFFFFFF);
            titleText.setTextColor(0xFF000000);
            searchHint.setTextColor(0xFF000000);
            mainMenu.rootLayout.setBackgroundColor(0xFFFFFFFF);
            mainMenu.headerLayout.setBackgroundColor(0xFFFFFFFF);
            mainMenu.iconImage
                    .setImageSource((StoragePaths.getNamedDir(MainActivity.this, "图标") + "/") + "图标");
            mainMenu.appNameText.setTextColor(0xFF000000);
            mainMenu.subtitleText.setTextColor(0xFF000000);
            mainMenu.aboutButton.setTextColor(0xFF000000);
            mainMenu.settingsButton.setTextColor(0xFF000000);
            mainMenu.stickyNoteButton.setTextColor(0xFF000000);
            mainMenu.helpButton.setTextColor(0xFF000000);
            mainMenu.feedbackButton.setTextColor(0xFF000000);
        }
    }

    /**
     * Opens an action dialog. Delete leads to a second confirmation, and the other button toggles
     * the document's pinned state in configJson and saves "便签.json". The second button reads
     * "删除便签" when the bare name is already a key and "加入便签" otherwise.
     */
    private boolean onDocumentItemLongClicked(ClickableView view, int position) {
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle("您要?");
        confirmDialog.setPositiveText("删除文档");
        if (FileOps.hasKey(AppState.configJson,
                StringUtils.replace(
                        ArrayUtils.getItem(
                                FileUtils.listFilePaths(
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                        0, false),
                                position),
                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", ""))) {
            confirmDialog.setNegativeText("删除便签");
        } else {
            confirmDialog.setNegativeText("加入便签");
        }
        confirmDialog.show();
        {
            ConfirmDialog.DiscardHandler longClickDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                @Override
                public boolean dispatch() {
                    confirmDialog.dismiss();
                    final ConfirmDialog deleteDialog = new ConfirmDialog();
                    // The confirmation title shows the bare file name at this position, looked up
                    // again from a fresh listing.
                    deleteDialog.setTitle("确定删除文档\""
                            + StringUtils.replace(
                                    ArrayUtils.getItem(
                                            FileUtils.listFilePaths(
                                                    (StoragePaths.getNamedDir(MainActivity.this,
                                                            "a") + "/") + "文档/",
                                                    0, false),
                                            position),
                                    (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                    "")
                            + "\"吗?删除后无法恢复。");
                    deleteDialog.setPositiveText("确定");
                    deleteDialog.setNegativeText("不删除");
                    deleteDialog.setDismissOnTouchOutside(true);
                    deleteDialog.show();
                    {
                        ConfirmDialog.DiscardHandler deleteDialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                            @Override
                            public boolean dispatch() {
                                // The path is rebuilt from the folder and the bare name, which
                                // names the same file as the listing entry at position. The list
                                // is reloaded afterwards so positions match the folder again.
                                FileUtils.delete(
                                        ((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/")
                                                + StringUtils.replace(
                                                        ArrayUtils.getItem(
                                                                FileUtils.listFilePaths(
                                                                        (StoragePaths.getNamedDir(
                                                                                MainActivity.this, "a")
                                                                                + "/")
                                                                                + "文档/",
                                                                        0, false),
                                                                position),
                                                        (StoragePaths.getNamedDir(MainActivity.this, "a")
                                                                + "/") + "文档/",
                                                        ""));
                                MainActivity.this.noteList.setItems(
                                        ArrayUtils.toList(FileUtils.listDirectoryNames(
                                                (StoragePaths.getNamedDir(MainActivity.this, "a")
                                                        + "/")
                                                        + "文档")));
                                ActivityUtils.showToast(MainActivity.this, "删除成功", false);
                                deleteDialog.dismiss();
                                return true;
                            }
                        };
                        deleteDialog.setOnDiscard(deleteDialogDiscardHandler);
                    }
                    {
                        ConfirmDialog.CancelHandler deleteDialogCancelHandler = new ConfirmDialog.CancelHandler() {
                            @Override
                            public boolean dispatch() {
                                deleteDialog.dismiss();
                                return true;
                            }
                        };
                        deleteDialog.setOnCancel(deleteDialogCancelHandler);
                    }
                    return true;
                }
            };
            confirmDialog.setOnDiscard(longClickDialogDiscardHandler);
        }
        {
            ConfirmDialog.CancelHandler longClickDialogCancelHandler = new ConfirmDialog.CancelHandler() {
                @Override
                public boolean dispatch() {
                    // Key and value are both the bare file name, so pinning "shopping" adds
                    // "shopping":"shopping". After either change the whole object is written to
                    // "便签.json" with indent 0, and the list is reloaded so the cards rebind with
                    // their new color.
                    confirmDialog.dismiss();
                    // 切换该文档的便签状态并保存
                    if (!FileOps.hasKey(AppState.configJson, StringUtils.replace(
                            ArrayUtils.getItem(
                                    FileUtils.listFilePaths(
                                            (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                            0, false),
                                    position),
                            (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/", ""))) {
                        FileOps.putValue(
                                AppState.configJson,
                                StringUtils.replace(
                                        ArrayUtils.getItem(
                                                FileUtils.listFilePaths(
                                                        (StoragePaths.getNamedDir(MainActivity.this,
                                                                "a") + "/")
                                                                + "文档/",
                                                        0, false),
                                                position),
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                        ""),
                                StringUtils.replace(
                                        ArrayUtils.getItem(
                                                FileUtils.listFilePaths(
                                                        (StoragePaths.getNamedDir(MainActivity.this,
                                                                "a") + "/")
                                                                + "文档/",
                                                        0, false),
                                                position),
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                        ""));
                        FileUtils.writeText((StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                + "便签.json",
                                FileOps.toJsonString(AppState.configJson, 0));
                        MainActivity.this.noteList.setItems(
                                ArrayUtils.toList(FileUtils.listDirectoryNames(
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                                + "文档")));
                    } else {
                        FileOps.removeKey(
                                AppState.configJson,
                                StringUtils.replace(
                                        ArrayUtils.getItem(
                                                FileUtils.listFilePaths(
                                                        (StoragePaths.getNamedDir(MainActivity.this,
                                                                "a") + "/")
                                                                + "文档/",
                                                        0, false),
                                                position),
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档/",
                                        ""));
                        FileUtils.writeText((StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                + "便签.json",
                                FileOps.toJsonString(AppState.configJson, 0));
                        MainActivity.this.noteList.setItems(
                                ArrayUtils.toList(FileUtils.listDirectoryNames(
                                        (StoragePaths.getNamedDir(MainActivity.this, "a") + "/")
                                                + "文档")));
                    }
                    return true;
                }
            };
            confirmDialog.setOnCancel(longClickDialogCancelHandler);
        }
        // Runs right after the dialog is shown, before any choice is made, and refreshes the items
        // from the folder.
        noteList.setItems(ArrayUtils.toList(
                FileUtils.listDirectoryNames((StoragePaths.getNamedDir(MainActivity.this, "a") + "/") + "文档")));
        // Always returns true, whichever branch the dialog later takes.
        return true;
    }

    /**
     * Replaces the back action with an exit confirmation and does not call super.onBackPressed.
     * The discard handler exits the app, and the third handler dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle("真的要退出吗？");
        confirmDialog.setPositiveText("是的");
        confirmDialog.setNegativeText("点错了");
        confirmDialog.setShowDuration(100L);
        confirmDialog.setDismissDuration(108L);
        confirmDialog.show();
        {
            ConfirmDialog.DiscardHandler dialogDiscardHandler = new ConfirmDialog.DiscardHandler() {
                @Override
                public boolean dispatch() {
                    AppUtil.exitApp();
                    return true;
                }
            };
            confirmDialog.setOnDiscard(dialogDiscardHandler);
        }
        {
            ConfirmDialog.ThirdHandler dialogThirdHandler = new ConfirmDialog.ThirdHandler() {
                @Override
                public boolean dispatch() {
                    confirmDialog.dismiss();
                    return true;
                }
            };
            confirmDialog.setOnThird(dialogThirdHandler);
        }
    }
}
