/*
 * Defines a field holding VectorFieldData, registered through the builder's addTimeField. Unlike
 * NumberField, it does not override isCopyable, so BaseField's result applies.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class VectorField extends BaseField<VectorFieldData> {

    public VectorField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * Forwards the id, name, this field, the collector's string form and the providers, along with
     * the caller's visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addTimeField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    /**
     * A new record has a null value and a new ManualProvider as its source.
     */
    @Override
    public VectorFieldData createTypedEmptyValue() {
        return new VectorFieldData(getId(), null, new ManualProvider());
    }
}
