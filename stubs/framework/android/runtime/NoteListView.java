// Stand-in for the app's UI runtime, written from this app's calls: a list of cards in columns.
package framework.android.runtime;

import android.content.Context;

public class NoteListView extends ListView {
    public interface ItemCreator extends ItemBinder {
    }

    public interface BindHandler extends ItemBinder {
    }

    public NoteListView(Context context) {
        super(context);
    }

    public void setColumns(int columns) { grid().setNumColumns(columns); }
    public void setColumnCount(int columns) { setColumns(columns); }
    public void setItemCreator(ItemCreator c) { setItemBinder(c); }
    public void setOnBindItem(BindHandler h) { setItemBinder(h); }

    /** Items are bound as they scroll into view; the scrolling cache keeps those already drawn. */
    public void setLoadMore(boolean more) { grid().setScrollingCacheEnabled(more); }
}
