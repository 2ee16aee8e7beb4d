/*
 * Builds a choice panel offering a new blank document, an imported file, or cancel. onInit creates
 * the views and stacks a prompt line above a vertical column of three full-width buttons. Each
 * button sits in a rounded IconView, with fixed-height spacers between them. Only layout is set
 * here, and no click handlers are attached in this class; the buttons are exposed as public
 * fields.
 */
package app.note;

import android.content.Context;

import framework.android.runtime.TextLabel;
import framework.android.runtime.Button;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.IconView;

public class NewDocumentDialog extends PopupLayoutHolder {

    public RelativeContainer rootLayout;
    public LinearContainer dialogLayout;
    public TextLabel promptText;
    public RelativeContainer buttonArea;
    public LinearContainer buttonRow;
    public IconView newBlankDocIcon;
    public Button newBlankDocButton;
    public RelativeContainer spacerAfterNew;
    public IconView importFileIcon;
    public Button importFileButton;
    public RelativeContainer spacerAfterImport;
    public IconView cancelIcon;
    public Button cancelButton;
    public RelativeContainer bottomSpacer;

    public NewDocumentDialog(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

        // rootLayout is assigned and handed to setLayout in one step. dialogLayout, the white
        // panel, is then added to it with setChildExpand true.
        setLayout(rootLayout = new RelativeContainer(context));
        dialogLayout = new LinearContainer(context);
        promptText = new TextLabel(context);
        buttonArea = new RelativeContainer(context);
        buttonRow = new LinearContainer(context);
        newBlankDocIcon = new IconView(context);
        newBlankDocButton = new Button(context);
        spacerAfterNew = new RelativeContainer(context);
        importFileIcon = new IconView(context);
        importFileButton = new Button(context);
        spacerAfterImport = new RelativeContainer(context);
        cancelIcon = new IconView(context);
        cancelButton = new Button(context);
        bottomSpacer = new RelativeContainer(context);

        rootLayout.setWidthMode(-1);
        rootLayout.setHeightMode(-1);
        rootLayout.addComponent(dialogLayout);
        rootLayout.setChildExpand(dialogLayout, true);
        dialogLayout.setWidthMode(-1);
        // The panel height is fixed at 250. Inside it, the three 50-high button frames, two
        // 10-high spacers and the 35-high bottom spacer add up to 3 × 50 + 2 × 10 + 35 = 205,
        // alongside the prompt line.
        dialogLayout.setHeight(250);
        dialogLayout.setBackgroundColor(0xFFFFFFFF);
        dialogLayout.setVertical(true);
        dialogLayout.addComponent(promptText);
        promptText.setWidthMode(-1);
        promptText.setText("您要选择:");
        promptText.setBold(true);
        promptText.setTextSize(30);
        promptText.setTextColor(0xFF000000);
        promptText.setGravity(17);
        dialogLayout.addComponent(buttonArea);
        buttonArea.setWidthMode(-1);
        buttonArea.setHeightMode(-1);
        buttonArea.addComponent(buttonRow);
        buttonRow.setVertical(true);
        buttonRow.setWidthMode(-1);
        buttonArea.setChildExpand(buttonRow, true);
        // Each button frame repeats one pattern: an IconView of height 50 and radius 100 holds a
        // Button that takes width and height mode -1 inside it. New entries should copy all of
        // these settings.
        buttonRow.addComponent(newBlankDocIcon);
        newBlankDocIcon.setWidthMode(-1);
        newBlankDocIcon.setHeight(50);
        newBlankDocIcon.setRadius(100);
        newBlankDocIcon.addComponent(newBlankDocButton);
        newBlankDocButton.setWidthMode(-1);
        newBlankDocButton.setHeightMode(-1);
        // Each action gets its own background colour: 0xFF56FF00 here, 0xFF03D1F9 for import and
        // 0xFF999999 for cancel.
        newBlankDocButton.setBackgroundColor(0xFF56FF00);
        newBlankDocButton.setVisible(true);
        newBlankDocButton.setText("新建空白文档");
        newBlankDocButton.setTextSize(25);
        buttonRow.addComponent(spacerAfterNew);
        // Spacers are empty RelativeContainers whose only setting is a fixed height, here 10. That
        // height is the gap between one rounded button frame and the next.
        spacerAfterNew.setHeight(10);
        buttonRow.addComponent(importFileIcon);
        importFileIcon.setWidthMode(-1);
        importFileIcon.setHeight(50);
        importFileIcon.setRadius(100);
        importFileIcon.addComponent(importFileButton);
        importFileButton.setWidthMode(-1);
        importFileButton.setHeightMode(-1);
        importFileButton.setBackgroundColor(0xFF03D1F9);
        importFileButton.setVisible(true);
        importFileButton.setText("导入文件");
        importFileButton.setTextSize(25);
        buttonRow.addComponent(spacerAfterImport);
        spacerAfterImport.setHeight(10);
        buttonRow.addComponent(cancelIcon);
        cancelIcon.setWidthMode(-1);
        cancelIcon.setHeight(50);
        cancelIcon.setRadius(100);
        cancelIcon.addComponent(cancelButton);
        cancelButton.setWidthMode(-1);
        cancelButton.setHeightMode(-1);
        cancelButton.setBackgroundColor(0xFF999999);
        cancelButton.setVisible(true);
        cancelButton.setText("取消");
        cancelButton.setTextSize(25);
        buttonRow.addComponent(bottomSpacer);
        // The bottom spacer is taller at 35 and ends the column below the cancel button.
        bottomSpacer.setHeight(35);

    }
}
