// Stand-in for the app's UI runtime, written from this app's calls: a list whose items are layout holders.
package framework.android.runtime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

public class ListView extends ClickableView {
    /** Builds an item: reuses the holder when it is not null, or makes a new one. */
    public interface ItemBinder {
        PopupLayoutHolder dispatch(int position, PopupLayoutHolder holder);
    }

    public interface ItemClickHandler {
        void dispatch(ClickableView view, int position);
    }

    public interface ItemLongClickHandler {
        boolean dispatch(ClickableView view, int position);
    }

    private ItemBinder binder;
    private int count;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override public int getCount() { return binder == null ? 0 : count; }
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupLayoutHolder holder = binder.dispatch(position,
                    convertView == null ? null : (PopupLayoutHolder) convertView.getTag());
            View item = holder.getLayout().getView();
            item.setTag(holder);
            return item;
        }
    };

    public ListView(Context context) {
        super(context, new GridView(context));
        grid().setAdapter(adapter);
    }

    protected GridView grid() {
        return (GridView) view;
    }

    private static ClickableView itemLayout(View item) {
        return ((PopupLayoutHolder) item.getTag()).getLayout();
    }

    public void setItemBinder(ItemBinder b) {
        binder = b;
        adapter.notifyDataSetChanged();
    }

    public void setItemCount(int n) {
        count = n;
        adapter.notifyDataSetChanged();
    }

    public void setItems(List<?> items) { setItemCount(items.size()); }

    public void setOnItemClick(ItemClickHandler h) {
        grid().setOnItemClickListener((parent, item, position, id) -> h.dispatch(itemLayout(item), position));
    }

    public void setOnItemLongClick(ItemLongClickHandler h) {
        grid().setOnItemLongClickListener((parent, item, position, id) -> h.dispatch(itemLayout(item), position));
    }

    public void setItemClickHandler(ItemClickHandler h) { setOnItemClick(h); }
    public void setItemLongClickHandler(ItemLongClickHandler h) { setOnItemLongClick(h); }
}
