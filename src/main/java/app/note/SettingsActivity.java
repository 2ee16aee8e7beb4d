/*
 * Shows a settings page with three switches and keeps each setting in its own text file under the
 * app's files directory: 开 for the splash animation, 暗色 for dark mode and ffkgadjmvv for the
 * unsaved-document prompt. onInit builds the views with default switch states. onLoad attaches the
 * handlers, then reads the files and moves the switches and colours to match what was stored. Each
 * handler writes its file as soon as its switch changes. The readers compare exact strings, so the
 * writer and the reader of each file must agree on its text.
 */
package app.note;

import common.lang.util.StringUtils;
import common.lang.util.BooleanUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.CheckableView;
import framework.android.runtime.SwitchButton;
import framework.android.runtime.ImageView;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.ScrollContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.FileUtils;

public class SettingsActivity extends BasePage {

    public LinearContainer rootLayout;
    public LinearContainer topBar;
    public ImageView backButton;
    public ScrollContainer contentScroll;
    public LinearContainer settingsLayout;
    public SwitchButton splashAnimationSwitch;
    public SwitchButton darkModeSwitch;
    public SwitchButton unsavedPromptSwitch;

    @Override
    public void onInit() {

        setLayout(rootLayout = new LinearContainer(this));
        topBar = new LinearContainer(this);
        backButton = new ImageView(this);
        contentScroll = new ScrollContainer(this);
        settingsLayout = new LinearContainer(this);
        splashAnimationSwitch = new SwitchButton(this);
        darkModeSwitch = new SwitchButton(this);
        unsavedPromptSwitch = new SwitchButton(this);

        rootLayout.setWidthMode(-1);
        rootLayout.setHeightMode(-1);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setVertical(true);
        rootLayout.addComponent(topBar);
        topBar.setWidth(-1);
        topBar.setHeight(50);
        topBar.addComponent(backButton);
        backButton.setWidth(50);
        backButton.setHeight(50);
        backButton.setPadding(5);
        rootLayout.addComponent(contentScroll);
        contentScroll.setWidthMode(-1);
        contentScroll.setHeightMode(-1);
        contentScroll.addComponent(settingsLayout);
        settingsLayout.setVertical(true);
        settingsLayout.addComponent(splashAnimationSwitch);
        // Defaults are on for the splash and unsaved-prompt switches and off for dark mode. onLoad
        // changes only those whose file holds the opposite value.
        splashAnimationSwitch.setChecked(true);
        splashAnimationSwitch.setText("是否播放开屏动画");
        splashAnimationSwitch.setBold(true);
        splashAnimationSwitch.setTextSize(25);
        splashAnimationSwitch.setTextColor(0xFF000000);
        settingsLayout.addComponent(darkModeSwitch);
        darkModeSwitch.setChecked(false);
        darkModeSwitch.setText("暗色模式");
        darkModeSwitch.setBold(true);
        darkModeSwitch.setTextSize(25);
        darkModeSwitch.setTextColor(0xFF000000);
        settingsLayout.addComponent(unsavedPromptSwitch);
        unsavedPromptSwitch.setChecked(true);
        unsavedPromptSwitch.setText("是否启用文档未保存时退出文档提示保存");
        unsavedPromptSwitch.setBold(true);
        unsavedPromptSwitch.setTextSize(25);
        unsavedPromptSwitch.setTextColor(0xFF000000);

    }

    @Override
    public void onLoad() {

        // The handlers are set before the stored state is applied further down. Any dispatch the
        // framework makes for the check() and setChecked calls there therefore reaches them, and
        // they write back the value that was just read.
        splashAnimationSwitch.setOnCheckedHandler(new CheckableView.CheckedHandler() {
            @Override
            public void dispatch(boolean checked) {
                saveSplashAnimation(checked);
            }
        }
        );
        darkModeSwitch.setOnCheckedHandler(new CheckableView.CheckedHandler() {
            @Override
            public void dispatch(boolean checked) {
                applyDarkMode(checked);
            }
        }
        );
        backButton.setClickable(true);
        backButton.setOnClickListener(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                closePage();
            }
        });
        unsavedPromptSwitch.setOnCheckedHandler(new CheckableView.CheckedHandler() {
            @Override
            public void dispatch(boolean checked) {
                saveUnsavedPrompt(checked);
            }
        });
        ActivityUtils.setStatusBar(this,false);
        // The light back icon is set first. The dark branch below replaces it with 返回白 only when
        // dark mode is stored.
        backButton.setImagePath(StoragePaths.getDirectory(this,"图标") + "/返回");
        // the switches start in their default state and are toggled to match the stored values
        if (StringUtils.isEqual(FileUtils.readFile(StoragePaths.getFilesDir(this) + "/开","UTF-8"),"关")) {
            splashAnimationSwitch.check();
        }
        // On first run the file is created holding "true". Only "false" turns the default-on switch off.
        if (!FileUtils.exists(StoragePaths.getFilesDir(this) + "/ffkgadjmvv")) {
            FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/ffkgadjmvv","true");
        }
        // This compares with the literal false, so the text BooleanUtils.toText writes for an
        // unchecked switch must be exactly that for the off state to survive a restart.
        if (StringUtils.isEqual(FileUtils.readFile(StoragePaths.getFilesDir(this) + "/ffkgadjmvv","UTF-8"),"false")) {
            unsavedPromptSwitch.check();
        }
        // Dark mode applies only when 暗色 holds exactly b; a or any other content keeps the light
        // colours from onInit. This branch repeats the dark half of applyDarkMode without the file
        // write.
        if (StringUtils.isEqual(FileUtils.readFile(StoragePaths.getFilesDir(this) + "/暗色","UTF-8"),"b")) {
            darkModeSwitch.setChecked(true);
            backButton.setImagePath(StoragePaths.getDirectory(this,"图标") + "/返回白");
            rootLayout.setBackgroundColor(0xFF252525);
            splashAnimationSwitch.setTextColor(0xFFFFFFFF);
            darkModeSwitch.setTextColor(0xFFFFFFFF);
            unsavedPromptSwitch.setTextColor(0xFFFFFFFF);
            
        }
    }

    /**
     * Stores 开 or 关 in the file 开. onLoad tests only for 关, so these two values must stay in step
     * with that check.
     */
    private void saveSplashAnimation(boolean checked) {
        if (checked) {
            FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/开","开");
            
        } else {
            FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/开","关");
            
        }
    }


    /**
     * Persists "b" for dark and "a" for light, then recolours the same views in both branches. New
     * switches need adding to both lists and to the dark branch in onLoad.
     */
    private void applyDarkMode(boolean checked) {
        // Example: turning the switch on writes b, so the next onLoad takes its dark branch.
        // Turning it off writes a, which onLoad treats as light.
        if (checked) {
            FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/暗色","b");
            backButton.setImagePath(StoragePaths.getDirectory(this,"图标") + "/返回白");
            rootLayout.setBackgroundColor(0xFF252525);
            splashAnimationSwitch.setTextColor(0xFFFFFFFF);
            darkModeSwitch.setTextColor(0xFFFFFFFF);
            unsavedPromptSwitch.setTextColor(0xFFFFFFFF);
        } else {
            FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/暗色","a");
            backButton.setImagePath(StoragePaths.getDirectory(this,"图标") + "/返回");
            rootLayout.setBackgroundColor(0xFFFFFFFF);
            splashAnimationSwitch.setTextColor(0xFF000000);
            darkModeSwitch.setTextColor(0xFF000000);
            unsavedPromptSwitch.setTextColor(0xFF000000);
        }
    }

    /**
     * Closing needs no save step, because each switch already wrote its file when it changed.
     */
    private void closePage() {
        finish();
    }

    /**
     * Writes the text form of the flag, replacing the "true" that onLoad creates on first run.
     */
    private void saveUnsavedPrompt(boolean checked) {
        FileUtils.writeFile(StoragePaths.getFilesDir(this) + "/ffkgadjmvv",BooleanUtils.toText(checked));
    }
}
