/*
 * Defines a single-choice field whose flat option list is read from JSON. When visited, it wraps
 * the list with the field's name as the title for the builder. A new record defaults to the first
 * option.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;

import java.util.ArrayList;
import java.util.List;

public class SelectListField extends BaseField<SelectListFieldData> {
    @SerializedName("options") @Expose
    private ArrayList<SelectListFieldOption> options;

    /**
     * Used as both the title and the value of the empty record when the option list has no
     * entries.
     */
    public static final String DEFAULT_VALUE = "unselected";

    public SelectListField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, boolean required, ArrayList<SelectListFieldOption> options, Boolean isTitle) {
        super(id, type, name, cloneable, providerFields, collector, required, isTitle);
        this.options = options;
    }

    public ArrayList<SelectListFieldOption> getOptions(){
        return options;
    }

    public void setOptions(ArrayList<SelectListFieldOption> options){
        this.options = options;
    }

    /**
     * Builds a new SelectListFieldOptions on each visit, titled with this field's name and sharing
     * the same list object rather than a copy.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        builder.addSelectListField(getId(), getName(), new SelectListFieldOptions(getName(), options), this, getCollector().toString(), getProviders(), visibleOnly);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * With options [A, B], the empty value is ListValue(A's title, A's value). With no options it
     * is ListValue("unselected", "unselected"). options must be non-null here.
     */
    @Override
    public SelectListFieldData createTypedEmptyValue() {
        if (options.isEmpty()) {
            return new SelectListFieldData(getId(), new ListValue(DEFAULT_VALUE, DEFAULT_VALUE));
        }

        SelectListFieldOption option = options.get(0);
        return new SelectListFieldData(getId(), new ListValue(option.getTitle(), option.getValue()));
    }
}
