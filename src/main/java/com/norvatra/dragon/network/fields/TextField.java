/*
 * Defines a copyable field holding TextFieldData, which registers itself through the builder's
 * addNumberField when visited.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.TextFieldData;

import java.util.List;

public class TextField extends BaseField<TextFieldData> {

    public TextField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * Forwards the id, name, this field, the collector's string form and the providers, along with
     * the caller's visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addNumberField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * Starts from an empty string, not null, as the initial text.
     */
    @Override
    public TextFieldData createTypedEmptyValue() {
        return new TextFieldData(getId(), "");
    }

}
