package app.note;

import android.content.Context;

import framework.android.runtime.TextLabel;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.IconView;

/**
 * Splash layout built in code. The logo view also hosts the content tree, so the title and footer
 * are drawn inside the 160 by 180 rounded white box.
 */
public class SplashScreenLayout extends PopupLayoutHolder {

    public LinearContainer rootLayout;
    public IconView logoImage;
    public LinearContainer contentLayout;
    public LinearContainer cardLayout;
    public TextLabel titleText;
    public RelativeContainer footerLayout;
    public TextLabel versionText;
    public TextLabel copyrightText;

    public SplashScreenLayout(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

        // All views are created first so that any of them can be attached in whatever order the
        // tree-building steps below need.
        setLayout(rootLayout = new LinearContainer(context));
        logoImage = new IconView(context);
        contentLayout = new LinearContainer(context);
        cardLayout = new LinearContainer(context);
        titleText = new TextLabel(context);
        footerLayout = new RelativeContainer(context);
        versionText = new TextLabel(context);
        copyrightText = new TextLabel(context);

        rootLayout.setWidthMode(-1);
        rootLayout.setHeightMode(-1);
        rootLayout.addComponent(logoImage);
        logoImage.setWidth(160);
        logoImage.setHeight(180);
        logoImage.setBackgroundColor(0xFFFFFFFF);
        logoImage.setRadius(20);
        logoImage.setBorderWidth(0);

        rootLayout.setChildAlign(logoImage, 5);
        // The content goes inside logoImage, not beside it. Its radius 20 and white background
        // frame everything below.
        logoImage.addComponent(contentLayout);
        contentLayout.setWidthMode(-1);
        contentLayout.setHeightMode(-1);
        contentLayout.setBackgroundColor(0xFFFFFFFF);

        contentLayout.addComponent(cardLayout);
        cardLayout.setWidthMode(-1);
        cardLayout.setHeightMode(-1);
        cardLayout.setVertical(true);
        cardLayout.setBackgroundColor(0xFFFFFFFF);

        // The card stands 6 inside contentLayout, whose colour shows as a frame around the title and
        // footer.
        contentLayout.setChildAlign(cardLayout, 6);
        cardLayout.addComponent(titleText);
        titleText.setTextSize(15);
        titleText.setTextColor(0xFF000000);
        titleText.setSelected(true);
        titleText.setWidthMode(-1);
        titleText.setMargin(6);
        titleText.setMaxLines(2);
        cardLayout.setChildAlign(titleText, 5);
        titleText.setBold(true);
        cardLayout.addComponent(footerLayout);
        footerLayout.setWidthMode(-1);
        footerLayout.setHeightMode(-1);
        footerLayout.addComponent(versionText);
        versionText.setTextSize(10);
        versionText.setWidthMode(-1);
        versionText.setMargin(6);
        versionText.setTextColor(0xFFB6B6B6);
        versionText.setMaxLines(2);
        versionText.setHeightMode(-2);
        footerLayout.setChildAlign(versionText, 5);
        versionText.setSelectable(true);
        footerLayout.setChildFill(versionText, true);
        footerLayout.setChildWeight(versionText, 1);
        footerLayout.addComponent(copyrightText);
        copyrightText.setWidthMode(-1);
        copyrightText.setTextSize(12);
        copyrightText.setTextColor(0xFF808080);
        copyrightText.setLines(1);
        footerLayout.setChildExpand(copyrightText, true);
    }

    
}
