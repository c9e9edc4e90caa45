/*
 * Schema entry for a yes/no field. Its JSON value is read as a boolean, and its fresh value
 * carries the entry's own value field. It is copyable and converts back into a YesNoField.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.YesNoField;

public class GSONFieldYesNo extends GSONFieldAbstract {

    /**
     * Not assigned anywhere in this class, so it starts as Java's default false.
     */
    private boolean value;
    public GSONFieldYesNo(BaseField baseField) {
        super(baseField);
    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        // The JSON element must be one Gson can read as a boolean, and the result is returned
        // boxed as a Boolean.
        return json.getAsBoolean();
    }

    @Override
    public void visit(FormBuilder visitor, GSONForm parentForm) {
        visitor.addBarcodeField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public YesNoFieldData createTypedEmptyValue() {
        // The fresh value takes the value field, which is false unless it has been set.
        return new YesNoFieldData(getName(), value);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public YesNoField toBaseField() {
        return new YesNoField(this.getName(),
                BaseField.Type.fromValue(this.getType()),
                this.getDisplayName(),
                BaseField.Cloneable.fromValue(this.getCloneable().toString()),
                this.getProviders(),
                BaseField.Collector.fromValue(this.getCollector()),
                this.isTitle(),
                this.isRequired()
        );
    }
}
