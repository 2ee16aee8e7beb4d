/*
 * Shows a launch screen with a logo, the app name and a credit line, and copies the bundled icon
 * images into the "图标" directory, where the editor later loads its back icons. When the "开" file
 * at the storage root holds "关", it opens MainActivity at once and closes. Otherwise it fades in
 * and waits for a tap, which opens MainActivity after a short pause. The same "暗色" value "b" that
 * the editor checks switches the screen to a dark background with a white logo.
 */
package app.note;

import android.view.animation.Animation;

import common.lang.util.StringUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.ImageView;
import framework.android.runtime.AnimationUtils;
import framework.android.runtime.AlphaAnimations;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.FileUtils;

public class SplashActivity extends BasePage {

    public RelativeContainer rootLayout;
    public ImageView logoImage;
    public TextLabel appNameText;
    public TextLabel developerText;

    /**
     * Fades from fully transparent to fully opaque. The timing is set only on the fade path in
     * onLoad: 2000 ms long after a 1000 ms delay.
     */
    public Animation fadeAnimation = AlphaAnimations.createFade(0.0, 1.0);

    @Override
    public void onInit() {
        setLayout(rootLayout = new RelativeContainer(this));

        logoImage = new ImageView(this);
        appNameText = new TextLabel(this);
        developerText = new TextLabel(this);

        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setBackgroundColor(-1);
        rootLayout.addComponent(logoImage);
        rootLayout.setAlignParentCenter(logoImage, true);

        logoImage.setWidthDp(150);
        logoImage.setHeightDp(150);
        logoImage.setRotation(-90);
        logoImage.setPriority(1);
        logoImage.setAlpha(1.0);
        rootLayout.addComponent(appNameText);
        // The 1 passed here is the same value that logoImage receives from setPriority, and the
        // name label is placed below that view.
        rootLayout.setBelow(appNameText, 1);
        rootLayout.setAlignParentCenter(appNameText, true);

        appNameText.setText("简易记事本");
        appNameText.setBold(true);
        appNameText.setTextSize(20);
        appNameText.setTextColor(-16777216);
        appNameText.setRotation(-90);
        appNameText.setPriority(2);
        rootLayout.addComponent(developerText);

        developerText.setText("开发人员:张三 然后就木有了(*\ua4a6\u0eb4\u2313\ua4a6\u0eb5)");
        developerText.setBold(true);
        developerText.setTextSize(15);
        developerText.setTextColor(-6842473);
        rootLayout.setAlignParentCenter(developerText, true);
        rootLayout.setAlignParentBottom(developerText, true);
    }

    @Override
    public void onLoad() {
        rootLayout.setOnTapHandler(new ClickableView.TapHandler() {
            @Override
            public void dispatch() {
                openMainAfterDelay();
            }
        });
        // The six images are copied on every launch into the icon directory under names without
        // extensions, as a normal and a white set.
        FileUtils.copyAsset(this, "记事本.png", StoragePaths.resolveDir(this, "图标") + "/" + "图标");
        FileUtils.copyAsset(this, "返回.png", StoragePaths.resolveDir(this, "图标") + "/" + "返回");
        FileUtils.copyAsset(this, "搜索.png", StoragePaths.resolveDir(this, "图标") + "/" + "搜索");
        FileUtils.copyAsset(this, "记事本白.png", StoragePaths.resolveDir(this, "图标") + "/" + "图标白");
        FileUtils.copyAsset(this, "返回白.png", StoragePaths.resolveDir(this, "图标") + "/" + "返回白");
        FileUtils.copyAsset(this, "搜索白.png", StoragePaths.resolveDir(this, "图标") + "/" + "搜索白");
        // The logo is loaded from the copied file rather than from the asset, so the copy above
        // must finish first.
        logoImage.setImagePath(StoragePaths.resolveDir(this, "图标") + "/" + "图标");
        ActivityUtils.setStatusBarVisible(this, false);
        // The skip setting is on only when the file holds exactly "关". Any other content,
        // including a missing value, shows the fade.
        if (StringUtils.equals(FileUtils.readText(StoragePaths.getStorageRoot(this) + "/" + "开", "UTF-8"), "关")) {
            ActivityUtils.newActivity(this, MainActivity.class);
            finish();
        } else {
            AnimationUtils.setDuration(fadeAnimation, 2000L);
            AnimationUtils.setStartOffset(fadeAnimation, 1000L);
            rootLayout.startAnimation(fadeAnimation);
        }
        // The dark styling switches the logo to its white copy and makes the app name white, while
        // the credit line keeps its colour.
        if (StringUtils.equals(FileUtils.readText(StoragePaths.getStorageRoot(this) + "/" + "暗色", "UTF-8"), "b")) {
            logoImage.setImagePath(StoragePaths.resolveDir(this, "图标") + "/" + "图标白");
            rootLayout.setBackgroundColor(-13750738);
            appNameText.setTextColor(-1);
        }
    }

    /**
     * Runs from the tap handler and sleeps 500 ms on that thread. An interrupted sleep is only
     * printed, and the main page still opens and this screen still closes.
     */
    private void openMainAfterDelay() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityUtils.newActivity(this, MainActivity.class);
        finish();
    }
}
