/*
 * Schema field for a date. Its JSON value is read as a plain string by the inherited deserialize,
 * and its blank value is a DateFieldData whose value slot is null. It is copyable, and toBaseField
 * rebuilds a DateField from the stored descriptor.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.DateField;

public class GSONFieldDate extends GSONFieldAbstract {

    public GSONFieldDate(BaseField baseFieldDate) {
        super(baseFieldDate);
    }

    public void visit(FormBuilder formBuilder, GSONForm gsonForm) {
        formBuilder.addCheckboxField(getName(), getDisplayName(), this,
                getCollector(), getProviders(), isRequired());
    }

    @Override
    public DateFieldData createTypedEmptyValue() {
        return new DateFieldData(getName(), null);
    }

    @Override
    public DateField toBaseField() {
        // As in the other field types, type, cloneable and collector are turned back from their
        // stored strings with the BaseField fromValue methods.
        return new DateField(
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

    @Override
    public boolean isCopyable() {
        return true;
    }
}
