/*
 * Defines a repeatable field holding TrueSizeFieldData, registered with the builder through
 * addPhotoField. MidSpanField extends it and overrides both the empty value and the builder call.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;

import java.util.ArrayList;
import java.util.List;

public class TrueSizeField extends BaseField<TrueSizeFieldData> {

    public TrueSizeField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    /**
     * A new record starts with an empty list under this field's id.
     */
    @Override
    public TrueSizeFieldData createTypedEmptyValue() {
        return new TrueSizeFieldData(getId(), new ArrayList<>());
    }

    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addPhotoField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    /**
     * Returns true. isCopyable is not overridden here, so it keeps BaseField's behaviour.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
