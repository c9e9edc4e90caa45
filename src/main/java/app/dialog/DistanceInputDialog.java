/*
 * Edits a distance in meters through AndroidDistanceInput inside the InputDialog frame; the stored
 * value is whatever that widget parses from its text.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.ValueEditor;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.AndroidDistanceInput;

public class DistanceInputDialog extends InputDialog {

    /**
     * Assigned in createContentView, which the base constructor calls, so the field must keep no
     * initializer.
     */
    private AndroidDistanceInput distanceInput;

    public DistanceInputDialog(Context context, String name, ValueEditor callback) {
        super(context, name, callback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ValueEditor editor) {
        Double distance = (Double) editor.getCurrentValue();
        View layout = inflater.inflate(R.layout.edit_distance_view, null);
        distanceInput = layout.findViewById(R.id.edit_text);
        distanceInput.setDistanceInMeters(distance);
        distanceInput.focusFirstInput();
        // Done from the widget reaches InputDialog.onEditorAction, which stores getValue and
        // dismisses.
        distanceInput.setOnEditorActionListener(this);
        return layout;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_card_distance;
    }

    @Override
    public Double getValue() {
        return distanceInput.getDistanceFromText();
    }
}
