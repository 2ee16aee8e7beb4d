package app.note;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;

import framework.core.ui.TextLabel;
import framework.core.ui.PopupLayoutHolder;
import framework.core.ui.RelativeContainer;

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
		itemLabel.setTextColor(Color.BLACK);
	}
}
