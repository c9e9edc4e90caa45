/*
 * Shows a vector field as a distance at a bearing, with the distance in feet or meters and the
 * bearing in degrees. Tapping the value opens a list of the vector's capture ids. The action
 * button goes to a ValueAltActionHandler for this field.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ListClickHandler;
import app.ui.binding.ValueAltActionHandler;

import app.dragon.helpers.UnitFormatter;

import app.ui.binding.FieldDataBinding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.VectorValue;
import com.norvatra.dragon.network.fields.BaseField;

import geometry.UnitFormat;

import java.util.List;

import app.presenter.FormView;

/**
 * Displays a vector value as a distance at a bearing.
 */
public class VectorFormFieldUI extends AndroidAbstractFieldGenericUI {
    public VectorFormFieldUI(Context context,
                             FormView presenter,
                             String fieldName,
                             FieldDataBinding binding,
                             String title,
                             List providerFields, boolean hiddenUntilFlagged,
                             boolean required) {
        super(context, fieldName, binding, title, presenter, providerFields, hiddenUntilFlagged,
            required);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
       return formatVector((FieldDataBinding) binding);
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // The capture id list is fetched when the listener is built, not at click time.
        List<String> captureIds = ((VectorFieldData) getBinding().getFieldData()).getCaptureIds();
        return new ListClickHandler(getFormPresenter(), captureIds,
            getFieldName(), BaseField.Type.VECTOR);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_vector;
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        // A new handler is built on each call, with the field name current at that time.
        return new ValueAltActionHandler(getFormPresenter(), getFieldName());
    }

    public String formatVector(FieldDataBinding binding) {
        // An empty vector yields null.
        if (!((VectorFieldData) binding.getFieldData()).hasValue()) return null;
        VectorValue vector = ((VectorFieldData) binding.getFieldData()).getValue();
        // If the two formatters return "12 m" and "45°", the text is "12 m at 45°"; the " at "
        // joiner is fixed English text.
        return String.format("%s at %s",
            UnitFormatter.formatFeetOrMeters(getContext(), vector.getDistance()),
            UnitFormat.formatDegrees(vector.getBearing()));
    }
}
