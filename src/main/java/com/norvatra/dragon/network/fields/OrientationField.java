/*
 * Defines a copyable field holding OrientationFieldData, which registers itself through the
 * builder's addDateField when visited.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class OrientationField extends BaseField<OrientationFieldData> {

    public OrientationField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * Forwards the id, name, this field, the collector's string form and the providers unchanged,
     * along with the caller's visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addDateField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * A new record has no value yet (null) and a new ManualProvider as its source.
     */
    @Override
    public OrientationFieldData createTypedEmptyValue() {
        return new OrientationFieldData(getId(), null, new ManualProvider());
    }
}
