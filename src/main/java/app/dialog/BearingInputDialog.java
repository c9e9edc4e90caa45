/*
 * Edits a bearing in degrees as text inside the InputDialog frame. Each edit runs validate, which
 * sets the field error and enables OK only while parseBearing returns a value; getValue returns
 * that parsed bearing or null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.ValueEditor;

import com.norvatra.dragon.R;

import geometry.UnitFormat;

public class BearingInputDialog extends InputDialog {

    /**
     * Both views are assigned in createContentView, which the base constructor calls; they have no
     * initializers, which would otherwise reset them after super returns.
     */
    private EditText editText;
    private TextInputLayout inputLayout;

    public BearingInputDialog(Context context, String name, ValueEditor callback) {
        super(context, name, callback);
        // getButton gives no button before the dialog is shown, so the first OK state is set when
        // it shows, from the initial text.
        setOnShowListener(dialog -> updateOkButton(editText.getText().toString()));
    }

    /**
     * Returns null for empty or unparseable text and for values below 0 or above 360; the bounds
     * are inclusive, so "360" gives 360.0 and "360.5" gives null.
     */
    @Nullable
    private static Double parseBearing(String input) {
        if (isBlank(input)) {
            return null;
        }
        try {
            double value = Double.parseDouble(input);
            if (value < 0 || value > 360) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void updateOkButton(String input) {
        Button okButton = getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setEnabled(parseBearing(input) != null);
        }
    }

    private void validate(String input) {
        // Empty text clears the error so a freshly cleared field is not flagged, yet OK still ends
        // up disabled.
        if (isBlank(input)) {
            inputLayout.setError(null);
        }
        else if (parseBearing(input) == null) {
            inputLayout.setError(getContext().getString(R.string.invalid_bearing));
        }
        else {
            inputLayout.setError(null);
        }
        updateOkButton(input);
    }

    private static boolean isBlank(String input) {
        return input == null || input.isEmpty();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning true consumes Done, so the base handler neither stores the value nor
            // dismisses while the text is out of range or unparseable.
            if (parseBearing(v.getText().toString()) == null) {
                return true;
            }
        }
        return super.onEditorAction(v, actionId, event);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ValueEditor editor) {
        Double initialNumber = (Double) editor.getCurrentValue();
        View layout = inflater.inflate(R.layout.edit_bearing_view, null);
        inputLayout = layout.findViewById(R.id.input_layout);
        editText = layout.findViewById(R.id.edit_text);
        editText.setText(UnitFormat.formatNumber(initialNumber));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.requestFocus();
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate(s.toString());
            }
        });
        return layout;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_card_bearing;
    }

    @Override
    public Double getValue() {
        return parseBearing(editText.getText().toString());
    }
}
