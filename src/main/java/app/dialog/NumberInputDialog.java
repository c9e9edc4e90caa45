/*
 * Edits a signed decimal number as text inside the InputDialog frame and hands the parsed Double,
 * or null, to the ValueEditor.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.ui.binding.ValueEditor;

import com.norvatra.dragon.R;

import geometry.UnitFormat;

public class NumberInputDialog extends InputDialog {
    private static int MAX_LENGTH = 16;
    /**
     * Assigned in createContentView, which the base constructor calls, so it carries no
     * initializer.
     */
    private EditText editText;

    public NumberInputDialog(Context context, String name, ValueEditor callback) {
        super(context, name, callback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ValueEditor editor) {
        final Double initialNumber = (Double) editor.getCurrentValue();
        View layout = inflater.inflate(R.layout.edit_text_view, null);
        editText = layout.findViewById(R.id.edit_text);
        editText.setText(UnitFormat.formatNumber(initialNumber));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // The keyboard offers digits, a decimal point and a minus sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.requestFocus();
        editText.setOnEditorActionListener(this);
        return layout;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_card_number;
    }

    @Override
    public Double getValue() {
        // Empty text, a lone "-" or anything else Double.valueOf rejects gives null, which OK and
        // Done still pass to the editor; "12.5" gives 12.5.
        try {
            return Double.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
