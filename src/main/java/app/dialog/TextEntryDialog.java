/*
 * Edits free text inside the InputDialog frame; getValue returns the current text, which is empty
 * when the field is cleared.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.ui.binding.ValueEditor;

import com.norvatra.dragon.R;

public class TextEntryDialog extends InputDialog {
    private EditText editText;

    public TextEntryDialog(Context context, String name, ValueEditor callback) {
        super(context, name, callback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ValueEditor editor) {
        View layout = inflater.inflate(R.layout.edit_text_view, null);
        editText = layout.findViewById(R.id.edit_text);
        // The editor's current value must be a CharSequence or null, or this cast throws
        // ClassCastException.
        editText.setText((CharSequence) editor.getCurrentValue());
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setRawInputType changes only the input type reported to the keyboard, leaving the other
        // state that the previous call set.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.requestFocus();
        editText.setOnEditorActionListener(this);
        return layout;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_card_text;
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }
}
