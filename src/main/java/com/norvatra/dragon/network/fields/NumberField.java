/*
 * Defines a copyable field holding NumberFieldData, which registers itself through the builder's
 * addSignatureField when visited.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class NumberField extends BaseField<NumberFieldData> {

    public NumberField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * Forwards the id, name, this field, the collector's string form and the providers, along with
     * the caller's visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addSignatureField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * A new record starts with a null value and a new ManualProvider as its source, bound to this
     * field's id.
     */
    @Override
    public NumberFieldData  createTypedEmptyValue() {
        return new NumberFieldData(getId(), null, new ManualProvider());
    }
}
