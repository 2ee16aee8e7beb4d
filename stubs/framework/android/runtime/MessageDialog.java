// Stand-in for the app's UI runtime, written from this app's calls: an alert dialog with up to three
// buttons and an optional input line. A button with no handler closes the dialog; a handler that
// answers true keeps it open.
package framework.android.runtime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

public class MessageDialog {
    public interface PositiveHandler {
        void dispatch();
    }

    public interface NegativeHandler {
        void dispatch();
    }

    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};
    protected final Context context;
    /** What the positive, negative and neutral buttons do; null closes the dialog. */
    protected final BooleanSupplier[] actions = new BooleanSupplier[3];
    protected BooleanSupplier onBack;
    protected BooleanSupplier onTouchOutside;
    protected boolean dismissOnTouchOutside = true;
    protected long showDuration;
    protected long dismissDuration;
    private final String[] texts = new String[3];
    private String title;
    private String message;
    private boolean cancelable = true;
    private EditText input;
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public void setMessage(String message) {
        this.message = message;
        update();
    }

    public void showMessage(String message) { setMessage(message); }

    protected void setButtonText(int button, String text) {
        texts[button] = text;
        update();
    }

    public void setPositiveText(String text) { setButtonText(0, text); }
    public void setNegativeText(String text) { setButtonText(1, text); }
    public void setNeutralText(String text) { setButtonText(2, text); }
    public void setCancelText(String text) { setNegativeText(text); }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        update();
    }

    public void setOnPositive(PositiveHandler h) {
        actions[0] = () -> { h.dispatch(); return false; };
    }

    public void setOnNegative(NegativeHandler h) {
        actions[1] = () -> { h.dispatch(); return false; };
    }

    protected EditText input() {
        if (input == null) input = new EditText(context);
        return input;
    }

    public void setHint(String hint) { input().setHint(hint); }

    protected String inputText() {
        return input().getText().toString();
    }

    private void update() {
        if (dialog == null) return;
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && dismissOnTouchOutside);
        for (int i = 0; i < 3; i++) {
            android.widget.Button button = dialog.getButton(BUTTONS[i]);
            if (button != null && texts[i] != null) {
                button.setText(texts[i]);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Shows the dialog, or brings a shown one up to date. */
    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog(context) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    View decor = getWindow().getDecorView();
                    boolean outside = event.getX() < 0 || event.getY() < 0
                            || event.getX() > decor.getWidth() || event.getY() > decor.getHeight();
                    if (onTouchOutside != null && outside && event.getAction() == MotionEvent.ACTION_UP) {
                        if (!onTouchOutside.getAsBoolean()) dismiss();
                        return true;
                    }
                    return super.onTouchEvent(event);
                }
            };
            for (int i = 0; i < 3; i++) {
                if (texts[i] != null) dialog.setButton(BUTTONS[i], texts[i], (DialogInterface.OnClickListener) null);
            }
            if (input != null) dialog.setView(input);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK || onBack == null) return false;
                if (event.getAction() == KeyEvent.ACTION_UP && !onBack.getAsBoolean()) dismiss();
                return true;
            });
        }
        update();
        if (!dialog.isShowing()) {
            dialog.show();
            if (showDuration > 0) {
                View decor = dialog.getWindow().getDecorView();
                decor.setAlpha(0);
                decor.animate().alpha(1).setDuration(showDuration);
            }
        }
        for (int i = 0; i < 3; i++) {
            int button = i;
            dialog.getButton(BUTTONS[i]).setOnClickListener(v -> {
                if (actions[button] == null || !actions[button].getAsBoolean()) dismiss();
            });
        }
    }

    public void dismiss() {
        if (dialog == null) return;
        if (dismissDuration > 0 && dialog.isShowing()) {
            dialog.getWindow().getDecorView().animate().alpha(0).setDuration(dismissDuration)
                    .withEndAction(dialog::dismiss);
        } else {
            dialog.dismiss();
        }
    }
}
