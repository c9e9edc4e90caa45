/*
 * Repeatable group of form fields: it renders its children between a group start and end, finds
 * fields by name depth-first, and turns each stored instance into three display strings. Rendering
 * fills a shared field-data list, reusing an entry whose id matches a child's name or adding that
 * child's empty value. renderValue must run before storeValue, because it creates the binding that
 * storeValue writes into. Display names come from the first three entries of the child-name list,
 * with a summary fallback when the first slot has no field.
 */
package com.norvatra.dragon.form;

import app.ui.binding.FieldBuilder;

import app.form.field.NestedListField2;
import app.form.field.SelectListField2;
import app.form.field.TextField2;

import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CompositeForm implements FormPage {
    private final String name;
    private final String displayName;
    /**
     * Null until renderValue runs; each render replaces it with a fresh FieldBuilder.
     */
    private FieldBinding binding;
    /**
     * Ordered child fields; this order sets the rendering order and which match findField and
     * findSummaryField return first.
     */
    private final List children;
    /**
     * Child names in column order; entries 0, 1 and 2 feed the three display names of each
     * instance.
     */
    private final List childNames;
    private final FieldEmptyValueProvider emptyValueProvider;
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 2;
    /**
     * Passed unchanged to the renderer together with the group's own entry.
     */
    private final List rows;
    private final String category;

    public CompositeForm(String name, String displayName, List children, List childNames, FieldEmptyValueProvider emptyValueProvider, List rows, String category) {
        this.name = name;

        this.displayName = displayName;

        this.children = children;
        this.childNames = childNames;
        this.emptyValueProvider = emptyValueProvider;
        this.rows = rows;
        this.category = category;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public FieldBinding getBinding() {
        return binding;
    }

    @Override
    public void accept(FormFieldVisitor visitor) {
        visitor.visitFormGroup(this);
    }

    @Override
    public void addFields(FormRenderer renderer, List fieldDataList, FormFieldFilter filter) {
        // A rejected group renders nothing, not even its header or end marker.
        if (!filter.accepts(this)) {
            return;
        }

        this.renderHeader(renderer);

        Iterator i = children.iterator();

        while (i.hasNext()) {
            FormField next = (FormField)i.next();

            this.renderChild(renderer, fieldDataList, next);
        }

        // Pairs with the startGroup made by renderHeader, so every child lands inside the group.
        renderer.endGroup();
    }

    private void renderChild(FormRenderer formRenderer, List fieldDataList, FormField field) {
        BaseFieldData data = this.findData(fieldDataList, field.getName());

        // A child with no matching entry gets its empty value, which is also appended to the
        // shared list so later lookups find it.
        if (data == null) {
            data = field.getFieldData();
            fieldDataList.add(data);

            field.setFieldData(formRenderer, data);
        } else {
            field.setFieldData(formRenderer, data);
        }
    }

    private BaseFieldData findData(List fieldDataList, String name) {
        Iterator i = fieldDataList.iterator();

        BaseFieldData data;

        // Linear scan returning the first entry whose id equals the name; a null name would throw
        // on equals.
        do {
            if (!i.hasNext()) {
                return null;
            }

            data = (BaseFieldData)i.next();
        } while(!name.equals(data.getId()));

        return data;
    }

    @Override
    public void setFieldData(FormRenderer renderer, BaseFieldData data) {
        // Only FormFieldData is accepted; any other data type fails the cast.
        this.renderValue(renderer, (FormFieldData)data);
    }

    @Override
    public void setFieldPosition(FormFieldVisitor visitor, int index) {
        visitor.visitGroupAt(this, index);
    }

    @Override
    public void setFieldLabel(FormFieldVisitor visitor, String label) {
        visitor.visitLabeledGroup(this, label);
    }

    @Override
    public FormField findField(String fieldName) {
        // Objects.equals allows a null name, and the group itself is matched before any child is
        // searched.
        if (Objects.equals(this.name, fieldName)) {
            return this;
        } else {
            Iterator i = this.children.iterator();

            while(true) {
                FormField field;
                FormField nested;
                do {
                    if (!i.hasNext()) {
                        return null;
                    }

                    field = (FormField)i.next();
                    // Depth first: a match inside a nested group wins over later siblings.
                    nested = field.findField(fieldName);
                } while(nested == null);

                return nested;
            }
        }
    }

    @Override
    public CompositeForm getField(String name) {
        FormField field = this.findField(name);

        if (field instanceof CompositeForm) {
            return (CompositeForm)field;
        } else {
            return null;
        }
    }

    @Override
    public VisitableFormField getSubPage(String name) {
        FormField field = this.findField(name);
        return field instanceof VisitableFormField ? (VisitableFormField)field : null;
    }

    @Override
    public FormPage getPage(String name) {
        FormField page = this.findField(name);

        if (page instanceof FormPage) {
            return (FormPage)page;
        } else {
            return null;
        }
    }

    @Override
    public boolean accepts(FormPage field) {
        // No equals override here, so only this very instance is accepted.
        return this.equals(field);
    }

    public boolean isOffice() {
        // Matches the exact lowercase text "office"; a null category is not office.
        return this.category != null && this.category.equals("office");
    }

    @Override
    public FormFieldData getFieldData() {
        return (FormFieldData) (this.emptyValueProvider.createTypedEmptyValue());
    }

    // First non-null text, nested list or select list child, used to name instances.
    public FormField findSummaryField() {
        Iterator i = this.children.iterator();

        FormField field;

        do {
            if (!i.hasNext()) {
                return null;
            }

            field = (FormField) i.next();
        } while(field == null || !(field instanceof TextField2) && !(field instanceof NestedListField2) && !(field instanceof SelectListField2));

        return field;
    }

    public FormField findFieldByIndex(int index) {
        // An index past the end gives null, e.g. with names ["a", "b"] index 2 gives null; a
        // negative index would make get throw.
        if (this.childNames.size() <= index) {
            return null;
        } else {
            String name = (String) this.childNames.get(index);

            Iterator i = this.children.iterator();

            FormField field;

            // Null entries and nested groups are skipped, so a name resolves only to a plain
            // field.
            do {
                do {
                    do {
                        if (!i.hasNext()) {
                            return null;
                        }

                        field = (FormField) i.next();
                    } while(field == null);
                } while(field instanceof CompositeForm);
            } while(!field.getName().equals(name));

            return field;
        }
    }

    // Sets the three display names of every instance from the first three named child fields.
    public FormFieldData applyDisplayNames(FormFieldData data) {
        FormField summary = this.findFieldByIndex(firstIndex);
        FormField first = this.findFieldByIndex(secondIndex);
        FormField second = this.findFieldByIndex(thirdIndex);
        // Positions count from 1 in list order and are used only by the fallback name.
        int position = 1;

        for (FormFieldInstance instance: (List<FormFieldInstance>)data.getValue()) {
            String summaryText = this.resolveDisplayName(summary, instance, true, position);
            String firstText = this.resolveDisplayName(first, instance, false, position);
            String secondText = this.resolveDisplayName(second, instance, false, position);
            ValueTriple triple = new ValueTriple(summaryText, firstText, secondText);

            instance.setDisplayNames(triple);
            ++position;
        }

        // Instances are changed in place and the same data object is returned.
        return data;
    }


    private String fallbackDisplayName(FormFieldInstance instance, int position) {
        FormField summary = this.findSummaryField();

        if (summary == null) {
            // With no summary field, instances are numbered, e.g. the third instance of a group
            // shown as "Pole" becomes "Pole #3".
            return this.displayName + " #" + String.valueOf(position);
        } else {
            BaseFieldData data = instance.getFieldById(summary.getName());
            return this.formatDisplay(data, summary);
        }
    }

    private String resolveDisplayName(FormField field, FormFieldInstance instance, boolean isSummary, int position) {
        if (field != null) {
            BaseFieldData data = instance.getFieldById(field.getName());
            return this.formatDisplay(data, field);
        } else {
            // Only the summary slot falls back; missing second and third slots become empty text.
            return isSummary ? this.fallbackDisplayName(instance, position) : "";
        }
    }

    private String formatDisplay(BaseFieldData data, FormField field) {
        // An unset value shows the field's label instead.
        if (data == null) {
            return field.getDisplayName();
        } else {
            String display = data.getDisplayValue();

            if (display == null) {
                return field.getDisplayName();
            } else if (data.getType().equals(BaseField.Type.NUMBER)) {
                // Numbers are prefixed with their label, e.g. label Height and value 12 give
                // "Height: 12"; other types show the value alone.
                return String.format("%s: %s", field.getDisplayName(), display);
            }

            return display;
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public void renderValue(FormRenderer renderer, FormFieldData data) {
        // Display names are refreshed before binding, so the renderer shows current text.
        this.binding = new FieldBuilder(this.applyDisplayNames(data));
        renderer.renderFormField(this.name, this.displayName, this.binding, this.rows, this.isOffice(), this.isReadOnly());
    }

    public void renderHeader(FormRenderer renderer) {
        renderer.startGroup(this.displayName);
    }


    public void storeValue(FormFieldData value) {
        FormFieldData data = this.applyDisplayNames(value);
        // Needs the binding set by an earlier renderValue, since getBinding returns null before
        // that.
        this.getBinding().setValue((List)data.getValue());
    }
}
