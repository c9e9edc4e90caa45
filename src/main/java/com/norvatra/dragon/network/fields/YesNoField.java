/*
 * Defines a copyable field holding YesNoFieldData, which registers itself through the builder's
 * addBarcodeField when visited.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;

import java.util.List;

public class YesNoField extends BaseField<YesNoFieldData> {

    public YesNoField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * Forwards the id, name, this field, the collector's string form and the providers, along with
     * the caller's visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addBarcodeField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * Starts at Boolean.FALSE rather than null, so a new record reads as "no" until it is changed.
     */
    @Override
    public YesNoFieldData createTypedEmptyValue() {
        return new YesNoFieldData(getId(), Boolean.FALSE);
    }

}
