// Stand-in for the app's UI runtime, written from this app's calls: a one-column list.
package framework.android.runtime;

import android.content.Context;

public class ItemListView extends ListView {
    public interface ItemFactory extends ItemBinder {
    }

    public ItemListView(Context context) {
        super(context);
    }

    public void setItemFactory(ItemFactory f) { setItemBinder(f); }
}
