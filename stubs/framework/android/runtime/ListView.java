// Stand-in for the app's UI runtime, written from this app's calls: a list whose items are layout holders.
package framework.android.runtime;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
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

    private ItemClickHandler clickHandler;
    private ItemLongClickHandler longClickHandler;

    /**
     * Sees every touch on the list before its items do: an item's selectable text takes the touch and
     * keeps the grid's own item clicks away, so a finger's tap or long press on an item is read here.
     */
    private static class FingerGrid extends GridView {
        GestureDetector fingers;

        FingerGrid(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            fingers.onTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }
    }

    public ListView(Context context) {
        super(context, new FingerGrid(context));
        grid().setAdapter(adapter);
        ((FingerGrid) view).fingers = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = grid().pointToPosition((int) e.getX(), (int) e.getY());
                if (clickHandler != null && position >= 0) clickHandler.dispatch(item(position), position);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = grid().pointToPosition((int) e.getX(), (int) e.getY());
                if (longClickHandler != null && position >= 0) longClickHandler.dispatch(item(position), position);
            }
        });
    }

    protected GridView grid() {
        return (GridView) view;
    }

    private ClickableView item(int position) {
        View item = grid().getChildAt(position - grid().getFirstVisiblePosition());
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

    public void setOnItemClick(ItemClickHandler h) { clickHandler = h; }
    public void setOnItemLongClick(ItemLongClickHandler h) { longClickHandler = h; }

    public void setItemClickHandler(ItemClickHandler h) { setOnItemClick(h); }
    public void setItemLongClickHandler(ItemLongClickHandler h) { setOnItemLongClick(h); }
}
