/*
 * A mid-span field built on the true-size photo measure field. It keeps the inherited repeatable
 * flag and the reading of values as arrays of measurements. It converts to its own MidSpanField,
 * starts with an empty measurement list, and registers with the form builder through addEmailField
 * instead of the photo call.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.MidSpanFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.MidSpanField;

import java.util.ArrayList;

public class GSONFieldMidSpan extends GSONFieldPhotoMeasure {

    public GSONFieldMidSpan(BaseField baseField) {
        super(baseField);
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {
        formBuilder.addEmailField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public MidSpanFieldData createTypedEmptyValue() {
        // The empty value holds an empty list rather than null.
        return new MidSpanFieldData(this.getName(), new ArrayList<>());
    }

    @Override
    public MidSpanField toBaseField() {
        return new MidSpanField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                isRequired()
        );
    }
}
