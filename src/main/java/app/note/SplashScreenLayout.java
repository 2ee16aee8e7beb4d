/*
 * Builds a single card view. The title label is bold and capped at two lines. Under it, a footer
 * holds a grey preview, also capped at two lines, and a single-line time label. onInit nests the
 * views as rootLayout, cardFrame, contentLayout and cardLayout, with titleText and footerLayout
 * inside cardLayout. No text is set here, so all three labels stay empty until something assigns
 * them through the public fields.
 */
package app.note;

import android.content.Context;

import framework.android.runtime.TextLabel;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.IconView;

/**
 * Document card built in code. The frame also hosts the content tree, so the title and footer
 * are drawn inside the 160 by 180 rounded white box.
 */
public class SplashScreenLayout extends PopupLayoutHolder {

    public LinearContainer rootLayout;
    public IconView cardFrame;
    public LinearContainer contentLayout;
    public LinearContainer cardLayout;
    public TextLabel titleText;
    public RelativeContainer footerLayout;
    public TextLabel previewText;
    public TextLabel timeText;

    public SplashScreenLayout(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

        setLayout(rootLayout = new LinearContainer(context));
        cardFrame = new IconView(context);
        contentLayout = new LinearContainer(context);
        cardLayout = new LinearContainer(context);
        titleText = new TextLabel(context);
        footerLayout = new RelativeContainer(context);
        previewText = new TextLabel(context);
        timeText = new TextLabel(context);

        rootLayout.setWidthMode(-1);
        rootLayout.setHeightMode(-1);
        rootLayout.addComponent(cardFrame);
        cardFrame.setWidth(160);
        cardFrame.setHeight(180);
        cardFrame.setBackgroundColor(0xFFFFFFFF);
        cardFrame.setRadius(20);
        cardFrame.setBorderWidth(0);

        rootLayout.setChildAlign(cardFrame, 5);
        // The content goes inside cardFrame, not beside it. Its radius 20 and white background
        // frame everything below.
        cardFrame.addComponent(contentLayout);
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
        // The title and the preview each use margin 6, the same value used to inset cardLayout
        // within contentLayout.
        titleText.setMargin(6);
        titleText.setMaxLines(2);
        cardLayout.setChildAlign(titleText, 5);
        titleText.setBold(true);
        cardLayout.addComponent(footerLayout);
        footerLayout.setWidthMode(-1);
        footerLayout.setHeightMode(-1);
        footerLayout.addComponent(previewText);
        previewText.setTextSize(10);
        previewText.setWidthMode(-1);
        previewText.setMargin(6);
        previewText.setTextColor(0xFFB6B6B6);
        previewText.setMaxLines(2);
        previewText.setHeightMode(-2);
        footerLayout.setChildAlign(previewText, 5);
        previewText.setSelectable(true);
        // previewText is set to fill and given weight 1 inside footerLayout, while timeText is set
        // to expand. These flags decide how the footer's space is shared between the two labels.
        footerLayout.setChildFill(previewText, true);
        footerLayout.setChildWeight(previewText, 1);
        footerLayout.addComponent(timeText);
        timeText.setWidthMode(-1);
        timeText.setTextSize(12);
        timeText.setTextColor(0xFF808080);
        // The time is held to exactly one line, unlike the two-line caps on the title and the
        // preview.
        timeText.setLines(1);
        footerLayout.setChildExpand(timeText, true);
    }

    
}
