/*
 * Schema entry for a text field that is built from a BaseField, reports itself copyable, starts
 * with an empty-string value and converts back into a TextField.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.TextField;

public class GSONFieldText extends GSONFieldAbstract {

    public GSONFieldText(BaseField baseField) {
        super(baseField);
    }

    @Override
    public void visit(FormBuilder visitor, GSONForm parentForm) {
        visitor.addNumberField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public TextFieldData createTypedEmptyValue() {
        // The fresh value is an empty string under this field's name, not null.
        return new TextFieldData(getName(), "");
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public TextField toBaseField() {
        // Rebuilds the network field from the stored properties: type and collector go through
        // their fromValue lookups, and cloneable goes through its string form into
        // BaseField.Cloneable.fromValue.
        return new TextField(this.getName(),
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
