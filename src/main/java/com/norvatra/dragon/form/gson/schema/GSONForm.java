/*
 * Wraps a subform, or the top form, as a schema entry that owns a GSONSchema of child entries, so
 * forms nest recursively. Visiting sets the form's header details on a builder and then visits
 * each child into it. A form that is not the parentForm passed in is built into its own builder,
 * which is then appended to the outer one. Lookup by name checks the form itself before its
 * schema. convertFields and toBaseField turn the tree back into network fields and drop the
 * synthetic id entry.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ProviderField;
import com.norvatra.dragon.network.fields.Subform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represent a form snapshot with its schema of fields.
 */
public class GSONForm implements GSONField {

    private String type;
    private String displayname;
    private String name;
    private GSONSchema schema;
    private GSONFieldCloneable cloneable;
    private List<ProviderField> providers;
    private String collector;

    public GSONForm(Subform form) {
        this.type = form.getType().toString();
        this.displayname = form.getName();
        this.name = form.getId();
        // The schema converts every child field of the subform, recursing into nested subforms.
        this.schema = new GSONSchema(form);
        // Cloneable is matched by the string name of the subform's enum value.
        this.cloneable = GSONFieldCloneable.getCloneableByName(
                form.getCloneable().toString());
        this.providers = form.getProviders();
        this.collector = form.getCollector().toString();
    }

    private void visitAsForm(FormBuilder visitor, GSONForm parentForm) {
        visitor.setHeader(displayname)
                .setFooter(name)
                .setFields(schema.getLabel())
                .setSectionTitle(collector)
                .setRules(providers);
        // Header details are set before the children are visited into the same builder.
        schema.visit(visitor, parentForm);
    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        // The stored value is a JSON array with one object per form instance, each read as a map
        // from field name to value. A non-array element makes getAsJsonArray throw.
        Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        return context.deserialize(json.getAsJsonArray(), type);
    }

    @Override
    public GSONField findField(String name) {
        // A form matches its own name before any child, so a child with the same name is shadowed.
        if (getName().equals(name)) return this;
        return schema.findField(name);
    }

    @Override
    public FormFieldData createTypedEmptyValue() {
        // A fresh value starts with an empty instance list.
        return new FormFieldData(getName(), new ArrayList<FormFieldInstance>());
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void visit(FormBuilder visitor, GSONForm parentForm) {
        // equals is not overridden here, so this is an identity test. GSONParent passes the root
        // as both receiver and parentForm, and nested forms keep receiving that same root, so
        // every form below the top takes the else branch.
        if (this.equals(parentForm)) {
            visitAsForm(visitor, parentForm);
        } else {
            // A nested form is visited into its own builder, which is then appended
            FormBuilder builder = visitor.addHiddenField(name, this);
            visitAsForm(builder, parentForm);
            visitor.append(builder);
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isForm() {
        return true;
    }

    @Override
    public boolean isTitle() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return displayname;
    }

    @Override
    public GSONFieldCloneable getCloneable() {
        // A null cloneable reads as NONE, so the toString call in toBaseField never meets null.
        return cloneable == null ? GSONFieldCloneable.NONE : cloneable;
    }

    @Override
    public String getCollector() {
        return collector;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    public List<ProviderField> getProviders() {
        return providers;
    }

    public ArrayList<GSONForm> getSubforms() {
        // getFields puts the synthetic id entry first. Only entries reporting isForm are kept, and
        // only direct children, not deeper subforms.
        ArrayList<GSONField> fields = schema.getFields();
        ArrayList<GSONForm> result = new ArrayList<GSONForm>();
        for (GSONField field : fields)
            if (field.isForm())
                result.add((GSONForm) field);
        return result;
    }

    public GSONSchema getSchema() {
        return schema;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getType() {
        return type;
    }

    public String getFirstTextFieldName() {
        if (schema != null)
            return schema.getFirstTextFieldName();
        else
            return null;
    }

    public ArrayList<BaseField> convertFields() {
        // The list starts with the id entry, which is skipped. For example, a schema of three
        // fields yields four entries here and three BaseFields out, in schema order.
        ArrayList<GSONField> oldFields = schema.getFields();
        ArrayList<BaseField> fields = new ArrayList<BaseField>(oldFields.size());
        BaseField field;
        for (GSONField gsonField : oldFields) {
            if (gsonField instanceof GSONFormID) {
                continue;
            }
            field = gsonField.toBaseField();
            fields.add(field);
        }
        return fields;
    }
    @Override
    public BaseField toBaseField() {

        // The Subform carries the converted children and the schema's labels, which getLabel
        // computes on first use if they are absent.
        return new Subform(this.getName(),
                BaseField.Type.fromValue(this.getType()),
                this.getDisplayName(),
                BaseField.Cloneable.fromValue(this.getCloneable().toString()),
                this.getProviders(),
                BaseField.Collector.fromValue(this.getCollector()),
                this.convertFields(),
                this.schema.getLabel()
        );
    }
}
