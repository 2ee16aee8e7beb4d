/*
 * A list row for the help screen: a relative container holding one bold label, which HelpActivity
 * fills with a topic title.
 */
package app.note;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;

import framework.android.runtime.TextLabel;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.RelativeContainer;

public class HelpItemView extends PopupLayoutHolder {
	public RelativeContainer itemLayout;
	public TextLabel itemLabel;

	public HelpItemView(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		setLayout(itemLayout = new RelativeContainer(context));
		itemLabel = new TextLabel(context);
		itemLayout.setWidth(LayoutParams.MATCH_PARENT);
		itemLayout.setHeight(LayoutParams.MATCH_PARENT);
		itemLayout.addComponent(itemLabel);
		itemLabel.setBold(true);
		itemLabel.setTextSize(25);
		// Black is the default text color; only HelpActivity.createItemView switches it to white,
		// when the dark flag is set.
		itemLabel.setTextColor(Color.BLACK);
	}
}
