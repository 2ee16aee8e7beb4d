/*
 * Builds a search page that finds documents whose file paths contain the typed text and shows them
 * as cards in a two-column list. onInit creates and lays out the views, and onLoad wires the
 * search, back and list handlers and applies the dark theme when the stored flag asks for it. A
 * search click runs searchDocs, which refills the parallel titles and contents lists and then sets
 * the list's item count so createItemView draws one card per match. Tapping a card passes its
 * title through AppState.cachedData to DocumentEditActivity and closes this page, while a long
 * press only shows a hint.
 */
package xj.ji.shi.ben;

import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import app.note.AppState;
import app.note.DocumentEditActivity;
import app.note.SplashScreenLayout;

import common.lang.util.StringUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.DateUtil;
import framework.android.runtime.EditTextView;
import framework.android.runtime.ImageView;
import framework.android.runtime.PopupLayoutHolder;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.ListView;
import framework.android.runtime.NoteListView;
import framework.android.runtime.FileUtils;
import framework.android.runtime.FileOps;

import datakit.common.util.ArrayUtils;
import datakit.common.util.FileTimeUtils;

import dialogkit.popup.core.ToastUtil;

public class SearchActivity extends BasePage {
    public LinearContainer rootLayout;
    public LinearContainer topBar;
    public ImageView backButton;
    public RelativeContainer searchRow;
    public RelativeContainer searchBox;
    public EditTextView searchInput;
    public ImageView searchButton;
    /**
     * The two-column result list, whose item count always mirrors the size of titles and whose
     * cards are built on demand by createItemView.
     */
    public NoteListView docList;

    /**
     * Parallel lists: index i of titles and contents belongs to the same file, and the list's item
     * count is always taken from titles.
     */
    public ArrayList<String> titles=new ArrayList<>();
    /**
     * Holds each matched file's UTF-8 contents; createItemView shows it as the second
     * line of the card.
     */
    public ArrayList<String> contents=new ArrayList<>();

    /**
     * Builds the view tree only and attaches no handlers or data, so onLoad depends on every field
     * assigned below being non-null.
     */
    @Override
    public void onInit() {
        rootLayout = new LinearContainer(this);
        setLayout(rootLayout);

        topBar = new LinearContainer(this);
        backButton = new ImageView(this);

        searchRow = new RelativeContainer(this);
        searchBox = new RelativeContainer(this);

        searchInput = new EditTextView(this);
        searchButton = new ImageView(this);

        docList = new NoteListView(this);

        rootLayout.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setFillParent(true);

        rootLayout.addComponent(topBar);
        topBar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        topBar.setHeight(50);

        topBar.addComponent(backButton);
        backButton.setWidth(50);
        backButton.setHeight(50);
        backButton.setPadding(5);

        rootLayout.addComponent(searchRow);
        searchRow.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchRow.setLayoutHeight(0);
        searchRow.setHeight(50);

        searchRow.addComponent(searchBox);
        searchBox.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchBox.setId(369);
        searchBox.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        searchBox.addComponent(searchInput);
        searchInput.setHint("输入搜索文本");
        searchInput.setSingleLine(true);
        searchInput.setTextSize(20);
        searchInput.setTextColor(0xFF000000);
        searchInput.setId(10001);
        // Places the input to the left of the view with id 10002, which is the search button given
        // that id further down, so the typed text does not run under the button.
        searchBox.addRuleLeftOf(searchInput, 10002);
        searchBox.addRuleAlignVerticalCenter(searchInput, true);

        searchBox.addComponent(searchButton);
        searchButton.setWidth(50);
        searchButton.setHeight(50);
        // Pins the button to the right edge of searchBox, which gives the row its
        // input-then-button order.
        searchBox.addRuleAlignParentRight(searchButton, true);
        searchBox.addRuleCenterVertical(searchButton, true);
        searchButton.setId(10002);

        rootLayout.addComponent(docList);
        docList.setColumnCount(2);
    }

    /**
     * Attaches every handler and the theme by reading the views made in onInit, so it has to run
     * after onInit.
     */
    @Override
    public void onLoad() {
        searchButton.setClickable(true);
        searchButton.setClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                searchDocs();
            }
        });

        docList.setItemCreator(new NoteListView.ItemCreator() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder holder) {
                return createItemView(position, holder);
            }
        });

        docList.setItemClickHandler(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                openDoc(view, position);
            }
        });

        docList.setItemLongClickHandler(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return showTip(view, position);
            }
        });

        docList.setItemCreator(new NoteListView.ItemCreator() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder holder) {
                return createItemView(position, holder);
            }
        });

        docList.setItemClickHandler(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                openDoc(view, position);
            }
        });

        docList.setItemLongClickHandler(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return showTip(view, position);
            }
        });

        backButton.setClickable(true);
        backButton.setClickHandler(new ClickableView.ClickHandler() {
            @Override
            public void dispatch() {
                goBack();
            }
        });

        docList.setItemCreator(new NoteListView.ItemCreator() {
            @Override
            public PopupLayoutHolder dispatch(int position, PopupLayoutHolder holder) {
                return createItemView(position, holder);
            }
        });

        docList.setItemClickHandler(new ListView.ItemClickHandler() {
            @Override
            public void dispatch(ClickableView view, int position) {
                openDoc(view, position);
            }
        });

        docList.setItemLongClickHandler(new ListView.ItemLongClickHandler() {
            @Override
            public boolean dispatch(ClickableView view, int position) {
                return showTip(view, position);
            }
        });

        ActivityUtils.setStatusBarTheme(this, false);
        // Icons are loaded by name from the 图标 icon folder, and dark mode below swaps both of them
        // to their white variants.
        searchButton.setImagePath(StoragePaths.getIconPath(this, "图标") + "/搜索");
        backButton.setImagePath(StoragePaths.getIconPath(this, "图标") + "/返回");

        // Dark mode turns on only when the 暗色 file in the data directory reads exactly "b". Any
        // other text keeps the white page set in onInit.
        if (StringUtils.equals(FileUtils.readFile(StoragePaths.getDataPath(this) + "/暗色", "UTF-8"),  "b")) {
            rootLayout.setBackgroundColor(0xFF252525);
            searchInput.setTextColor(0xFFFFFFFF);
            searchInput.setHintColor(0xFF969696);
            searchButton.setImagePath(StoragePaths.getIconPath(this, "图标") + "/搜索白");
            backButton.setImagePath(StoragePaths.getIconPath(this, "图标") + "/返回白");
        }
    }

    /**
     * Rebuilds the result lists from scratch on each click. Empty input only shows a message and
     * leaves the previous results on screen.
     */
    private void searchDocs(){
        if (StringUtils.isEmpty(searchInput.getText())) {
            ActivityUtils.showMessage(this, "搜索内容为空，请输入文本", false);
        } else {
            // Both lists are cleared together so that the indexes in titles and contents keep
            // lining up.
            ArrayUtils.clear(contents);
            ArrayUtils.clear(titles);
            // Setting the count to zero right away empties the visible list, so old cards are gone
            // even if the search stops early at the letter check.
            docList.setItemCount(ArrayUtils.size(titles));
            // Each pass lists the 文档 folder again and takes the entry at counter, so the loop
            // relies on the listing keeping the same order while it runs.
            for (int counter = 0; counter < ArrayUtils.size(FileUtils.listFiles(StoragePaths.getIconPath(this, "a") + "/文档/"));counter++) {
                // If the input occurs anywhere in this letter list, such as a single lowercase
                // letter, the box text is replaced with a prompt and the search stops.
                if(StringUtils.contains("a廴b廴c廴d廴e廴f廴g廴h廴i廴j廴k廴l廴m廴n廴o廴p廴q廴r廴s廴t廴u廴v廴w廴x廴y廴z",searchInput.getText())){
                    searchInput.setText("请不要输入单个字母");
                    return;
                }else if(StringUtils.contains(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getIconPath(this, "a") + "/文档/"),counter),searchInput.getText())){
                    // The title is the path with the folder prefix stripped. For example, a file
                    // at <folder>/文档/plan with the input "pl" yields the title "plan".
                    ArrayUtils.add(titles,StringUtils.replace(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getIconPath(this, "a") + "/文档"),counter),StoragePaths.getIconPath(this, "a") + "/文档/",""));
                    // The contents are appended in the same step as the title, which keeps index i
                    // of both lists on the same file.
                    ArrayUtils.add(contents,FileUtils.readFile(ArrayUtils.get(FileUtils.listFiles(StoragePaths.getIconPath(this, "a") + "/文档/"),counter),"UTF-8"));
                }
            }
            // Checked after the loop, so the not-found message quotes the searched text once
            // rather than once per file.
            if(ArrayUtils.size(titles)==0){
                ActivityUtils.showMessage(this,"未找到标题带有\""+searchInput.getText()+"\"的文档",false);
            }
            // Publishing the final count makes the list call createItemView for positions 0
            // through titles.size()-1.
            docList.setItemCount(ArrayUtils.size(titles));
        }
    }

    /**
     * Reuses holder when one is given, so holder must be a SplashScreenLayout produced by an
     * earlier call. The dark flag file is read again for every card.
     */
    private PopupLayoutHolder createItemView(int position, PopupLayoutHolder holder) {
        SplashScreenLayout mContentHolder;
        if (holder == null) {
            mContentHolder = new SplashScreenLayout(this);
        } else {
            mContentHolder = (SplashScreenLayout)holder;
        }
        if (StringUtils.equals(FileUtils.readFile(StoragePaths.getDataPath(this) + "/暗色", "UTF-8"),  "b")) {
            // 黑暗模式
            mContentHolder.titleText.setTextColor(0xFFFFFFFF);
            mContentHolder.previewText.setTextColor(0xFFFFFFFF);
            mContentHolder.cardFrame.setBackgroundColor(0xFF6E6E6E);
            mContentHolder.cardLayout.setBackgroundColor(0xFF6E6E6E);
        } else {
            // 普通模式
            mContentHolder.titleText.setTextColor(0xFF000000);
            mContentHolder.previewText.setTextColor(0xFF000000);
            mContentHolder.cardFrame.setBackgroundColor(0xFFFFFFFF);
            mContentHolder.cardLayout.setBackgroundColor(0xFFFFFFFF);
        }
        // A result whose title is a key of AppState.configJson (a sticky note) gets a gold card, and
        // it takes priority over the dark and normal backgrounds.
        if (FileOps.hasKey(AppState.configJson, ArrayUtils.get(titles, position))) {
            mContentHolder.contentLayout.setBackgroundColor(0xFFFFD700);
        } else if (StringUtils.equals(FileUtils.readFile(StoragePaths.getDataPath(this) + "/暗色", "UTF-8"),  "b")) {
            // 黑暗模式
            mContentHolder.contentLayout.setBackgroundColor(0xFF6E6E6E);
        } else {
            // 普通模式
            mContentHolder.contentLayout.setBackgroundColor(0xFFFFFFFF);
        }
        // Position indexes titles and contents alike, which works only because searchDocs fills
        // both lists in step.
        mContentHolder.titleText.setText(ArrayUtils.get(titles,position));
        mContentHolder.previewText.setText(ArrayUtils.get(contents,position));
        // The file is rebuilt from the title, so the timestamp shown is the last-modified time of
        // the matched document, formatted as year/month/day hours:minutes:seconds.
        File file=new File(StoragePaths.getIconPath(this, "a") + "/文档/" + ArrayUtils.get(titles,position));
        mContentHolder.timeText.setText(DateUtil.format(FileTimeUtils.getLastModified(file),"yyyy/MM/dd HH:mm:ss"));
        return mContentHolder;
    }

    /**
     * Hands the selected title to the editor through the shared AppState.cachedData field and then
     * finishes this page, so this page is not kept behind the editor.
     */
    private void openDoc(ClickableView view, int position) {
        AppState.cachedData=ArrayUtils.get(titles,position);
        ActivityUtils.newActivity(this, DocumentEditActivity.class);
        finish();
    }
    private void goBack(){
        finish();
    }
    /**
     * Only shows a hint pointing the user to the main page, and never touches the lists or any
     * files.
     */
    private boolean showTip(ClickableView view, int position) {
        ToastUtil.show("如需对本文档进行如加入便签和删除等操作，需到主页进行，您可以点进文档重新保存后在主页最顶端找到", 2000);
        return true;
    }
}
