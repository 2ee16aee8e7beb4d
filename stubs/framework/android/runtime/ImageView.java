// Stand-in for the app's UI runtime, written from this app's calls: an image component.
package framework.android.runtime;

import android.content.Context;
import android.graphics.BitmapFactory;

public class ImageView extends ClickableView {
    public ImageView(Context context) {
        super(context, new android.widget.ImageView(context));
        image().setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    }

    private android.widget.ImageView image() {
        return (android.widget.ImageView) view;
    }

    /** Shows the image file at that path; a missing or unreadable file leaves the view empty. */
    public void setImagePath(String path) {
        image().setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setImageSource(String path) { setImagePath(path); }

    public void setImageResource(int resId) {
        image().setImageResource(resId);
    }
}
