// Stand-in for the app's UI runtime, written from this app's calls: a text component.
package framework.android.runtime;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextLabel extends ClickableView {
    public interface ChangeHandler {
        void dispatch();
    }

    private boolean changeEvents;
    private ChangeHandler changeHandler;

    public TextLabel(Context context) {
        this(context, new TextView(context));
    }

    protected TextLabel(Context context, TextView view) {
        super(context, view);
    }

    protected TextView text() {
        return (TextView) view;
    }

    public void setText(String text) { text().setText(text); }
    public String getText() { return text().getText().toString(); }
    public void setTextSize(float sp) { text().setTextSize(sp); }
    public void setTextColor(int color) { text().setTextColor(color); }
    public void setBold(boolean bold) { text().setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL); }
    public void setGravity(int gravity) { text().setGravity(gravity); }
    public void setMaxLines(int lines) { text().setMaxLines(lines); }
    public void setLines(int lines) { text().setLines(lines); }
    public void setHint(String hint) { text().setHint(hint); }
    public void setHintColor(int color) { text().setHintTextColor(color); }
    public void setInputType(int type) { text().setInputType(type); }
    public void setSingleLine(boolean single) { text().setSingleLine(single); }

    @Override
    public void setSelectable(boolean selectable) {
        text().setTextIsSelectable(selectable);
    }

    public void setChangeEventEnabled(boolean enabled) {
        if (enabled && !changeEvents) {
            text().addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    if (changeEvents && changeHandler != null) changeHandler.dispatch();
                }
            });
        }
        changeEvents = enabled;
    }

    /** One handler at a time: a later call replaces the earlier one. */
    public void setOnChangeHandler(ChangeHandler handler) {
        changeHandler = handler;
    }
}
