/*
 * Shows a help screen with a title bar and back icon above a list of help topics read from
 * 帮助.json; tapping a topic opens a dialog with its text. onInit builds the views. onLoad then
 * wires the handlers, loads the JSON into helpConfig and fills the list. The item factory and the
 * click handler both read helpConfig by list index, so it must be loaded before the list shows any
 * items.
 */
package app.note;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import org.json.JSONObject;

import common.lang.util.StringUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.ImageView;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.MessageDialog;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.ListView;
import framework.android.runtime.ItemListView;
import framework.android.runtime.FileUtils;
import framework.android.runtime.FileOps;
import framework.android.runtime.ListUtils;

public class HelpActivity extends BasePage {
	public LinearContainer rootLayout;
	public LinearContainer bodyLayout;
	public ImageView backButton;
	public TextLabel titleLabel;
	public ItemListView contentList;
	/**
	 * Starts as an empty object, so reads made before onLoad see an empty config rather than null.
	 * After onLoad it holds an array of topic titles under "主类", and each title is also a key
	 * whose string value is that topic's text.
	 */
	public JSONObject helpConfig = new JSONObject();

	@Override
	public void onInit() {
		setLayout(rootLayout = new LinearContainer(this));
		bodyLayout = new LinearContainer(this);
		backButton = new ImageView(this);
		titleLabel = new TextLabel(this);
		contentList = new ItemListView(this);
		rootLayout.setWidth(LayoutParams.MATCH_PARENT);
		rootLayout.setHeight(LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setVertical(true);
		rootLayout.addComponent(bodyLayout);
		bodyLayout.setMinWidth(-1);
		bodyLayout.setMinHeight(50);
		bodyLayout.addComponent(backButton);
		backButton.setMinWidth(50);
		backButton.setMinHeight(50);
		backButton.setPadding(5);
		bodyLayout.addComponent(titleLabel);
		titleLabel.setText("帮助");
		titleLabel.setBold(true);
		titleLabel.setTextSize(25);
		titleLabel.setTextColor(Color.BLACK);
		titleLabel.setMinHeight(50);
		titleLabel.setGravity(Gravity.CENTER);
		rootLayout.addComponent(contentList);
	}

	@Override
	public void onLoad() {
		backButton.setClickable(true);
		backButton.setClickHandler(new ClickableView.ClickHandler() {
			@Override
			public void dispatch() {
				closeActivity();
			}
		});
		contentList.setItemFactory(new ItemListView.ItemFactory() {
			@Override
			public PopupLayoutHolder dispatch(int i, PopupLayoutHolder reusedView) {
				return createItemView(i, reusedView);
			}
		});
		contentList.setItemClickHandler(new ListView.ItemClickHandler() {
			@Override
			public void dispatch(ClickableView component, int i) {
				openItemDetail(component, i);
			}
		});
		contentList.setItemFactory(new ItemListView.ItemFactory() {
			@Override
			public PopupLayoutHolder dispatch(int i, PopupLayoutHolder reusedView) {
				return createItemView(i, reusedView);
			}
		});
		contentList.setItemClickHandler(new ListView.ItemClickHandler() {
			@Override
			public void dispatch(ClickableView component, int i) {
				openItemDetail(component, i);
			}
		});
		ActivityUtils.applyTheme(this, false);
		// Replaces the empty default. Every row and dialog built later reads its text from this
		// object.
		helpConfig = FileOps.parseJson(FileUtils.readFileText(this, "帮助.json", "UTF-8"));
		// The light icon is set first, so the dark branch below only has to override it.
		backButton.setImagePath((StoragePaths.getIconPath(this, "图标") + "/返回"));
		// dark theme is on when the flag file holds "b"
		if (StringUtils.equals(FileUtils.readFileText(StoragePaths.getDataDir(this) + "/暗色", "UTF-8"), "b")) {
			backButton.setImagePath((StoragePaths.getIconPath(this, "图标") + "/返回白"));
			rootLayout.setBackgroundColor(Color.BLACK);
			titleLabel.setTextColor(Color.WHITE);
		}
		// The position of each title in this list is the index later passed to createItemView and
		// openItemDetail.
		contentList.setItems(ListUtils.toList(FileOps.getJsonArray(helpConfig, "主类")));
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Reuses the recycled row when the list passes one and builds a new one otherwise, then sets
	 * its text to the title at index i. The dark flag file is read again for every row.
	 */
	private PopupLayoutHolder createItemView(int i, PopupLayoutHolder reusedView) {
		HelpItemView item = reusedView == null ? new HelpItemView(this) : (HelpItemView) reusedView;
		if (StringUtils.equals(FileUtils.readFileText(StoragePaths.getDataDir(this) + "/暗色", "UTF-8"), "b")) {
			item.itemLabel.setTextColor(Color.WHITE);
		}
		item.itemLabel.setText(ListUtils.getItem(FileOps.getJsonArray(helpConfig, "主类"), i));
		return item;
	}

	/**
	 * Uses the title at index i as a key into helpConfig. For example, if "主类" is ["A","B"] and
	 * row 1 is tapped, the dialog shows the string stored under "B".
	 */
	private void openItemDetail(ClickableView component, int i) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.showMessage(FileOps.getString(helpConfig, ListUtils.getItem(FileOps.getJsonArray(helpConfig, "主类"), i)));
		dialog.show();
	}
}
