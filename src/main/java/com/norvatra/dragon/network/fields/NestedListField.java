/*
 * Models a field whose choices form a tree of NestedListFieldOptions. When visited it hands the
 * whole tree to the form builder, and a new record starts with an empty list value.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;

import java.util.ArrayList;
import java.util.List;

public class NestedListField extends BaseField<NestedListFieldData> {

    /**
     * Root of the option tree, read from and written to JSON under "options". Neither the
     * constructor nor the setter checks it for null.
     */
    @SerializedName("options") @Expose
    private NestedListFieldOptions options;

    public NestedListField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, boolean required, NestedListFieldOptions options, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
        this.options = options;
    }

    public NestedListFieldOptions getOptions(){
        return options;
    }

    public void setOptions(NestedListFieldOptions options){
        this.options = options;
    }

    /**
     * The root options object is passed whole, not flattened, together with the collector's string
     * form and the providers.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addNestedListField(getId(), getName(), options, this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }


    /**
     * A new record holds no selections: a new, empty list bound to this field's id.
     */
    @Override
    public NestedListFieldData createTypedEmptyValue() {
        return new NestedListFieldData(getId(), new ArrayList<>());
    }
}
