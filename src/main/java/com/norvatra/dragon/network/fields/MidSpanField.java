/*
 * Defines a field type that reuses TrueSizeField's constructor and repeatable behaviour but
 * supplies its own empty value and builder call. Because createTypedEmptyValue narrows the return
 * type, MidSpanFieldData must be a subtype of TrueSizeFieldData.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.MidSpanFieldData;

import java.util.ArrayList;
import java.util.List;

public class MidSpanField extends TrueSizeField {

    public MidSpanField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, Boolean required, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
    }

    @Override
    public MidSpanFieldData createTypedEmptyValue() {
        return new MidSpanFieldData(getId(), new ArrayList<>());
    }

    /**
     * Replaces the inherited addPhotoField call. It passes the id, name, this field, the
     * collector's string form and the providers to addEmailField, along with the caller's
     * visibleOnly flag.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addEmailField(getId(), getName(), this, getCollector().toString(), getProviders(), visibleOnly);
    }
}
