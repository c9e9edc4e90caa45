/*
 * Compound input for a distance held in meters. It shows either a meters box or feet and inches
 * boxes, chosen from the unit setting at construction. When a visible box loses focus, its text is
 * turned into meters and written back to every box through setDistanceInMeters, which also
 * notifies the listener. Editor actions close the keyboard on Done and are passed on to an
 * optional outer listener. Enabling and disabling applies to all three boxes together.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.UnitFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.ui.binding.DoubleCallback;

import geometry.UnitFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AndroidDistanceInput extends LinearLayout implements TextView.OnEditorActionListener {

    /**
     * Receives the meter value on each non-null setDistanceInMeters call, including the one that
     * runs when a box loses focus.
     */
    private DoubleCallback distanceChangedListener;

    /**
     * Outer listener that gets every editor action after this view's own Done handling.
     */
    private TextView.OnEditorActionListener editorActionListener;

    EditText imperialFeetViewValue;

    View imperialView;


    EditText imperialInchViewValue;

    /**
     * On focus loss the typed text is parsed and written back, so "2.50000" in the metric box
     * becomes 2.5 and then "2.5". Moving from the feet box to the inch box also triggers this. On
     * focus gain the caret moves to the end and a lone "0" is cleared so typing replaces it.
     */
    OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        EditText view = (EditText) v;
        if (!hasFocus) {
            setDistanceInMeters(getDistanceFromText());
        } else {
            moveCursorToEnd(view);
            clearZeroText(view);
        }
    };

    View metricView;

    EditText metricViewValue;


    public AndroidDistanceInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated children directly under this layout, which
        // ButterKnife.bind then searches.
        inflater.inflate(R.layout.field_input_numeric2, this, true);
        ButterKnife.bind(this);
        // The unit choice is made only here. The hidden group has no listeners but still receives
        // text from setDistanceInMeters.
        if (UnitFormatter.isImperialUnits(context)) {
            metricView.setVisibility(GONE);
            imperialView.setVisibility(VISIBLE);
            imperialFeetViewValue.setOnEditorActionListener(this);
            imperialInchViewValue.setOnEditorActionListener(this);
            imperialInchViewValue.setOnFocusChangeListener(focusChangeListener);
            imperialFeetViewValue.setOnFocusChangeListener(focusChangeListener);
        } else {
            imperialView.setVisibility(GONE);
            metricView.setVisibility(VISIBLE);
            metricViewValue.setOnEditorActionListener(this);
            metricViewValue.setOnFocusChangeListener(focusChangeListener);
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service lookup can return null, so the keyboard is only hidden when a manager
        // exists.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Reads the unit setting again rather than reusing the one from construction, and returns
     * whether the box accepted focus.
     */
    public boolean focusFirstInput() {
        if (UnitFormatter.isImperialUnits(getContext())) {
            return imperialFeetViewValue.requestFocus();
        } else {
            return metricViewValue.requestFocus();
        }
    }

    public void moveCursorToEnd(EditText view) {
        view.setSelection(view.getText().length());
    }

    /**
     * Only a text of exactly "0" is cleared.
     */
    public void clearZeroText(EditText view) {
        // Don't clear "10", "120", "0.3", etc.
        if ("0".equals(view.getText().toString())) {
            view.setText("");
        }
    }

    /**
     * Empty boxes count as zero. Feet are parsed as an integer, so "5.5" in the feet box throws.
     * Metric text such as "1,5" also fails, since Double.parseDouble needs a dot. On any parse
     * failure, all three texts are logged and 0 is returned. For example, feet "5" and inches ""
     * converts as 5 feet, 0 inches.
     */
    public double getDistanceFromText() {
        boolean isImperialUnits = UnitFormatter.isImperialUnits(getContext());
        double meters = 0;
        try {

            if (isImperialUnits) {
                String feetText = imperialFeetViewValue.getText().toString();

                String inchText = imperialInchViewValue.getText().toString();


                int feet = feetText.length() > 0 ? Integer.parseInt(feetText) : 0;
                double inches = inchText.length() > 0 ? Double.parseDouble(inchText) : 0;
                meters = UnitFormat.toMeters(feet, inches);


            } else {

                String metricText = metricViewValue.getText().toString();
                meters = metricText.length() > 0 ? Double.parseDouble(metricText) : 0;
            }


        } catch (NumberFormatException ex) {
            AppLogger.error(
                    "AndroidDistanceInput",
                    "Error converting input to number",
                    "Meters", metricViewValue.getText().toString(),
                    "Feet", imperialFeetViewValue.getText().toString(),
                    "Inch", imperialInchViewValue.getText().toString());
        }

        return meters;

    }

    /**
     * Reports enabled only when all three boxes are enabled, matching setEnabled.
     */
    @Override
    public boolean isEnabled() {
        return metricViewValue.isEnabled()
                && imperialFeetViewValue.isEnabled()
                && imperialInchViewValue.isEnabled();
    }


    /**
     * Done hides the keyboard, and clearing focus then fires the focus-loss handler, which
     * converts and writes back the distance.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(v);
            clearFocus();
        }
        if (editorActionListener != null) {
            return editorActionListener.onEditorAction(v, actionId, event);
        }
        // False lets the platform's default handling of the action continue when there is no outer
        // listener.
        return false;
    }

    public void setDistanceChangedListener(DoubleCallback distanceChangedListener) {
        this.distanceChangedListener = distanceChangedListener;
    }

    /**
     * A null value changes nothing and does not notify. Both groups are written whichever is
     * visible. US symbols keep the decimal separator a dot so the text parses back with
     * Double.parseDouble. For example, 1.23456 meters shows as "1.235", and inches keep at most
     * two decimals, so 3.456 shows as "3.46".
     */
    public void setDistanceInMeters(Double meters) {
        if (meters != null) {
            DecimalFormat metricFormat = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
            metricViewValue.setText(metricFormat.format(meters));

            UnitFormat.FeetInches fi = UnitFormat.toFeetInches(meters);
            imperialFeetViewValue.setText(String.valueOf(fi.feet));
            DecimalFormat inchFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            imperialInchViewValue.setText(inchFormat.format(fi.inches));

            // Called only after every box holds the new text.
            if (distanceChangedListener != null) {
                distanceChangedListener.accept(meters);
            }
        }
    }

    /**
     * Only the three boxes change; the layout's own enabled flag is not set, and isEnabled reads
     * the boxes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        metricViewValue.setEnabled(enabled);
        imperialFeetViewValue.setEnabled(enabled);
        imperialInchViewValue.setEnabled(enabled);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editorActionListener = listener;
    }
}
