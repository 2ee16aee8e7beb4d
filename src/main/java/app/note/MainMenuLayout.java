/*
 * Builds the main menu: a header with an icon and a bold title, an invisible copy of that title,
 * and a scrolling column of seven text entries. onInit creates every view and fixes its layout and
 * text. onAttach then makes the about entry open a dialog, gives timer a run handler that calls
 * applyTheme with a delay of 500, and colours the views from MainActivity.themeMode. Both
 * colouring paths choose between white backgrounds with black text and 0xFF252525 backgrounds with
 * white text, each with its own icon image. The static block loads the native library that rn_151
 * needs.
 */
package app.note;

import android.content.Context;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.ImageView;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.MessageDialog;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.ScrollContainer;
import framework.android.runtime.SleepHelper;

public class MainMenuLayout extends PopupLayoutHolder {

    /**
     * Every view field is null until onInit assigns it, and onAttach and applyTheme dereference
     * them, so onInit must run before either.
     */
    public LinearContainer rootLayout;
    public LinearContainer headerLayout;
    public ImageView iconImage;
    public TextLabel appNameText;
    public TextLabel subtitleText;
    public ScrollContainer menuScroll;
    public LinearContainer menuLayout;
    public TextLabel aboutButton;
    public TextLabel settingsButton;
    public TextLabel stickyNoteButton;
    public TextLabel helpButton;
    public TextLabel feedbackButton;
    public TextLabel loginButton;
    public TextLabel updateCheckButton;

    static {
        // Loads the native code behind rn_151. If the library cannot be found, class
        // initialisation fails with UnsatisfiedLinkError before any menu is built.
        System.loadLibrary("rn_6043");
    }

    public MainMenuLayout(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

        // setLayout receives rootLayout in the same expression that assigns the field, so the
        // field and the displayed root are one object. The other views are only created here and
        // are attached to the tree further down.
        setLayout(rootLayout = new LinearContainer(context));
        headerLayout = new LinearContainer(context);
        iconImage = new ImageView(context);
        appNameText = new TextLabel(context);
        subtitleText = new TextLabel(context);
        menuScroll = new ScrollContainer(context);
        menuLayout = new LinearContainer(context);
        aboutButton = new TextLabel(context);
        settingsButton = new TextLabel(context);
        stickyNoteButton = new TextLabel(context);
        helpButton = new TextLabel(context);
        feedbackButton = new TextLabel(context);
        loginButton = new TextLabel(context);
        updateCheckButton = new TextLabel(context);

        rootLayout.setVertical(true);
        // The 0xFFEEEEEE background is only a starting value, because both branches in onAttach
        // and both in applyTheme overwrite rootLayout's colour.
        rootLayout.setElevation(100);
        rootLayout.setBackgroundColor(0xFFEEEEEE);
        rootLayout.setWidthMode(-1);
        rootLayout.setFocusable(true);
        rootLayout.setHeightMode(-1);
        rootLayout.setSelectable(true);
        rootLayout.addComponent(headerLayout);
        headerLayout.addComponent(iconImage);
        // The icon gets a fixed size of 100 by 100, but no image yet; its path is set only in
        // onAttach and applyTheme.
        iconImage.setWidth(100);
        iconImage.setHeight(100);
        headerLayout.addComponent(appNameText);
        appNameText.setText("简易记事本");
        appNameText.setTextSize(27);
        appNameText.setTextColor(0xFF000000);
        headerLayout.setChildGravity(appNameText, 16);
        appNameText.setBold(true);
        rootLayout.addComponent(subtitleText);
        subtitleText.setText("简易记事本");
        subtitleText.setTextSize(27);
        subtitleText.setTextColor(0xFF000000);
        subtitleText.setBold(true);
        // The subtitle repeats the app title at alpha 0, so it stays in the view tree as a child
        // of rootLayout but is drawn fully transparent.
        subtitleText.setAlpha(0.00);
        rootLayout.addComponent(menuScroll);
        menuScroll.setWidthMode(-1);
        menuScroll.setHeightMode(-2);
        // Horizontal scrolling is switched off, so the menu column scrolls only vertically.
        menuScroll.setHorizontalScroll(false);
        menuScroll.setFillViewport(true);
        menuScroll.addComponent(menuLayout);
        menuLayout.setWidthMode(-1);
        menuLayout.setVertical(true);
        menuLayout.addComponent(aboutButton);
        aboutButton.setGravity(17);
        aboutButton.setText("关于");
        aboutButton.setBold(true);
        aboutButton.setTextSize(35);
        aboutButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(aboutButton, 49);
        // Each entry uses width mode 0 with an explicit width of 200. The same pattern repeats for
        // all seven entries, and each is added visible.
        aboutButton.setWidthMode(0);
        aboutButton.setWidth(200);
        aboutButton.setFocusable(true);
        aboutButton.setVisible(true);
        menuLayout.addComponent(settingsButton);
        settingsButton.setGravity(17);
        settingsButton.setText("设置");
        settingsButton.setBold(true);
        settingsButton.setTextSize(35);
        settingsButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(settingsButton, 49);
        settingsButton.setWidthMode(0);
        settingsButton.setWidth(200);
        settingsButton.setFocusable(true);
        settingsButton.setVisible(true);
        menuLayout.addComponent(stickyNoteButton);
        stickyNoteButton.setGravity(17);
        stickyNoteButton.setText("便签");
        stickyNoteButton.setBold(true);
        stickyNoteButton.setTextSize(35);
        stickyNoteButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(stickyNoteButton, 49);
        stickyNoteButton.setWidthMode(0);
        stickyNoteButton.setWidth(200);
        stickyNoteButton.setFocusable(true);
        stickyNoteButton.setVisible(true);
        menuLayout.addComponent(helpButton);
        helpButton.setGravity(17);
        helpButton.setText("帮助");
        helpButton.setBold(true);
        helpButton.setTextSize(35);
        helpButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(helpButton, 49);
        helpButton.setWidthMode(0);
        helpButton.setWidth(200);
        helpButton.setFocusable(true);
        helpButton.setVisible(true);
        menuLayout.addComponent(feedbackButton);
        feedbackButton.setGravity(17);
        feedbackButton.setText("反馈");
        feedbackButton.setBold(true);
        feedbackButton.setTextSize(35);
        feedbackButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(feedbackButton, 49);
        feedbackButton.setWidthMode(0);
        feedbackButton.setWidth(200);
        feedbackButton.setFocusable(true);
        feedbackButton.setVisible(true);
        menuLayout.addComponent(loginButton);
        loginButton.setGravity(17);
        loginButton.setText("登录");
        loginButton.setBold(true);
        loginButton.setTextSize(35);
        loginButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(loginButton, 49);
        loginButton.setWidthMode(0);
        loginButton.setWidth(200);
        loginButton.setFocusable(true);
        loginButton.setVisible(true);
        menuLayout.addComponent(updateCheckButton);
        updateCheckButton.setGravity(17);
        updateCheckButton.setText("更新检测");
        updateCheckButton.setBold(true);
        updateCheckButton.setTextSize(35);
        updateCheckButton.setTextColor(0xFF000000);
        menuLayout.setChildGravity(updateCheckButton, 17);
        updateCheckButton.setWidthMode(0);
        updateCheckButton.setWidth(200);
        updateCheckButton.setFocusable(true);
        updateCheckButton.setVisible(true);

    }


    @Override
    public void onAttach() {

        aboutButton.setClickable(true);
        // aboutButton is made clickable and its handler calls showAbout. No click handler is set
        // on the other six entries in this class.
        aboutButton.setOnClickListener(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                showAbout();
            }
        });
        // re-applies the theme periodically so changes made in settings show up
        timer.setRunHandler(new SleepHelper.RunHandler() {
            @Override
            public void dispatch() {
                applyTheme();
            }
        });
        // The delay belongs to timer, not to this method. applyTheme runs through the run handler
        // set just above and is never called directly from onAttach.
        timer.setDelay(500);

        // Any themeMode other than 1 takes this branch: white backgrounds, black text and the 图标
        // image. A value of 1 takes the else branch with 0xFF252525 backgrounds, white text and
        // the 图标白 image.
        if (MainActivity.themeMode != 1) {
            iconImage.setImagePath("/storage/emulated/0/Android/data/xj.ji.shi.ben/files/图标/图标");
            rootLayout.setBackgroundColor(0xFFFFFFFF);
            headerLayout.setBackgroundColor(0xFFFFFFFF);
            appNameText.setTextColor(0xFF000000);
            subtitleText.setTextColor(0xFF000000);
            aboutButton.setTextColor(0xFF000000);
            settingsButton.setTextColor(0xFF000000);
            stickyNoteButton.setTextColor(0xFF000000);
            helpButton.setTextColor(0xFF000000);
            feedbackButton.setTextColor(0xFF000000);
            
        } else {
            rootLayout.setBackgroundColor(0xFF252525);
            headerLayout.setBackgroundColor(0xFF252525);
            iconImage.setImagePath("/storage/emulated/0/Android/data/xj.ji.shi.ben/files/图标/图标白");
            appNameText.setTextColor(0xFFFFFFFF);
            subtitleText.setTextColor(0xFFFFFFFF);
            aboutButton.setTextColor(0xFFFFFFFF);
            settingsButton.setTextColor(0xFFFFFFFF);
            stickyNoteButton.setTextColor(0xFFFFFFFF);
            helpButton.setTextColor(0xFFFFFFFF);
            feedbackButton.setTextColor(0xFFFFFFFF);
            
        }
    }

    /**
     * A new MessageDialog is built on every call, so each tap shows its own dialog. Its message is
     * whatever the native rn_151 returns, which relies on the library loaded in the static block.
     */
    private void showAbout() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(rn_151());
        dialog.show();
    }

    // returns the text of the about dialog
    public final native String rn_151();

    /**
     * Java runs this initialiser during construction, once the superclass constructor has
     * returned. onAttach later gives it applyTheme as its run handler.
     */
    public SleepHelper timer = new SleepHelper();

    /**
     * Recolours the header and all seven entries from MainActivity.themeMode. Any value other than
     * 0 gives white backgrounds, black text and the 图标 image, and 0 gives 0xFF252525 backgrounds,
     * white text and the 图标白 image. Example: themeMode 2 takes the first branch, and themeMode 0
     * takes the second.
     */
    private void applyTheme() {
        if (MainActivity.themeMode != 0) {
            iconImage.setImagePath("/storage/emulated/0/Android/data/xj.ji.shi.ben/files/图标/图标");
            rootLayout.setBackgroundColor(0xFFFFFFFF);
            headerLayout.setBackgroundColor(0xFFFFFFFF);
            appNameText.setTextColor(0xFF000000);
            subtitleText.setTextColor(0xFF000000);
            aboutButton.setTextColor(0xFF000000);
            settingsButton.setTextColor(0xFF000000);
            stickyNoteButton.setTextColor(0xFF000000);
            helpButton.setTextColor(0xFF000000);
            feedbackButton.setTextColor(0xFF000000);
            loginButton.setTextColor(0xFF000000);
            updateCheckButton.setTextColor(0xFF000000);
        } else {
            rootLayout.setBackgroundColor(0xFF252525);
            headerLayout.setBackgroundColor(0xFF252525);
            iconImage.setImagePath("/storage/emulated/0/Android/data/xj.ji.shi.ben/files/图标/图标白");
            appNameText.setTextColor(0xFFFFFFFF);
            subtitleText.setTextColor(0xFFFFFFFF);
            aboutButton.setTextColor(0xFFFFFFFF);
            settingsButton.setTextColor(0xFFFFFFFF);
            stickyNoteButton.setTextColor(0xFFFFFFFF);
            helpButton.setTextColor(0xFFFFFFFF);
            feedbackButton.setTextColor(0xFFFFFFFF);
            loginButton.setTextColor(0xFFFFFFFF);
            updateCheckButton.setTextColor(0xFFFFFFFF);
        }
    }

}
