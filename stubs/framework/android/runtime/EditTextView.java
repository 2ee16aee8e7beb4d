// Stand-in for the app's UI runtime, written from this app's calls: an input component.
package framework.android.runtime;

import android.content.Context;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.widget.EditText;

public class EditTextView extends TextLabel {
    public EditTextView(Context context) {
        super(context, new EditText(context));
    }

    public void setMultiline(boolean multiline) {
        text().setInputType(InputType.TYPE_CLASS_TEXT | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        text().setSingleLine(!multiline);
    }

    public void setEditable(boolean editable) {
        text().setKeyListener(editable ? TextKeyListener.getInstance() : null);
    }

    public void selectAll() {
        ((EditText) view).selectAll();
    }
}
