/*
 * Describes a line field that carries its own list of line type choices. It is built from a
 * network LineField and can rebuild an equivalent LineField from its stored properties. It
 * supplies an empty value with an office provider, passes its choices to the form builder, and is
 * never copyable.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.LineFieldData;
import com.norvatra.dragon.network.fieldData.providers.OfficeProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.LineField;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.ArrayList;

public class GSONFieldLine extends GSONFieldAbstract {

    @SerializedName("lineTypes")
    private ArrayList<LineTypeOption> lineTypes;

    public GSONFieldLine(LineField field) {
        super(field);
        // Copies the choices into a fresh list so later changes to either list do not affect the
        // other; a missing list becomes empty rather than null.
        this.lineTypes = field.getLineTypes() == null ? new ArrayList<>() : new ArrayList<>(field.getLineTypes());
    }

    @Override
    public BaseField toBaseField() {
        return new LineField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                lineTypes,
                isRequired()
        );
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    @Override
    public LineFieldData createTypedEmptyValue() {
        return new LineFieldData(this.getName(), null, new OfficeProvider());
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {
        formBuilder.addMultiSelectField(this.getName(), getDisplayName(), this, getCollector(), getProviders(), lineTypes, isRequired());
    }
}
