/*
 * Holds a repeated form section as an ordered list of instances, each owning its own list of child
 * field data, and nested forms can appear among those children. JSON carries only the instance
 * ids: valueFromJson builds one instance per id with no fields, and valueToJson writes the ids
 * back, so child fields travel separately. Lookup, capture collection, corrupt-capture pruning and
 * id remapping all walk the instances and delegate to each child field, reaching nested forms
 * through the children's own overrides.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fields.BaseField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormFieldData extends BaseFieldData<List<FormFieldInstance>> {
    public FormFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.FORM);
    }

    /**
     * Removes, in place, every child field whose own check returns true, for example an image
     * field left with no images. It returns false, so the form itself is never dropped, and a
     * nested form is likewise kept while its children are pruned.
     */
    @Override
    public boolean dropCorruptCaptures(final Set<String> corruptCaptureIds) {
        for (FormFieldInstance formFieldInstance : getInstances()) {
            // The iterator lets entries be removed from the live list while walking it; removing
            // through the list inside a for-each loop would throw ConcurrentModificationException.
            Iterator<BaseFieldData> fieldDataIterator = formFieldInstance.getFields().iterator();
            while (fieldDataIterator.hasNext()) {
                if (fieldDataIterator.next().dropCorruptCaptures(corruptCaptureIds)) {
                    fieldDataIterator.remove();
                }
            }
        }
        return false;
    }

    @Override
    public List<String> getCaptureIds() {
        List<String> captureIds = new ArrayList<>();
        for (FormFieldInstance formFieldInstance : getInstances()) {
            captureIds.addAll(formFieldInstance.getCaptureIds());
        }
        return captureIds;
    }

    @Override
    public String getDisplayValue() {
        // Shows the instance count; three instances give "3", and an empty list gives null rather
        // than "0".
        return hasValue() ? Integer.toString(getValue().size()) : null;
    }

    /**
     * Depth-first search: each instance's own id is checked before its nested forms are searched,
     * so the first match in list order wins.
     */
    public FormFieldInstance getInstance(final String instanceId) {
        FormFieldInstance formFieldInstance;
        for (FormFieldInstance instance: getValue()) {
            if (instanceId.equals(instance.getId())) {
                return instance;
            }

            // this might actually be under a nested form.
            for (BaseFieldData fieldData : instance.getFields()) {
                // Only FORM-typed children are cast and searched.
                if (!BaseField.Type.FORM.equals(fieldData.getType())) {
                    continue;
                }

                formFieldInstance = ((FormFieldData)fieldData).getInstance(instanceId);
                if (formFieldInstance != null) {
                    return formFieldInstance;
                }
            }
        }
        return null;
    }

    public int getInstanceCount() {
        List<FormFieldInstance> value = getValue();
        return null == value ? 0 : value.size();
    }

    public List<String> getInstanceIds() {
        List<String> instanceIds = new ArrayList<>();
        for (FormFieldInstance instance : getValue()) {
            instanceIds.add(instance.getId());
        }
        return instanceIds;
    }

    public List<FormFieldInstance> getInstances() {
        List<FormFieldInstance> instances = getValue();
        // Gives loops a null-safe list; a null value yields a new empty list, so anything added to
        // it is not kept.
        return instances == null ? new ArrayList<FormFieldInstance>() : instances;
    }

    public FormFieldInstance getLastInstance() {
        // Returns null when the list is missing or empty.
        return !hasValue() ? null : getValue().get(getInstanceCount() - 1);
    }

    @Override
    public boolean hasValue() {
        List<FormFieldInstance> formFieldInstances = getValue();
        return formFieldInstances != null && !formFieldInstances.isEmpty();
    }

    @Override
    public void remapCaptureIds(Map<String, String> captureIdMap) {
        for (FormFieldInstance formFieldInstance : getInstances()) {
            for (BaseFieldData fieldData : formFieldInstance.getFields()) {
                fieldData.remapCaptureIds(captureIdMap);
            }
        }
    }

    @Override
    public String valueToJson(Gson gson) {
        return gson.toJson(getInstanceIds());
    }

    public FormFieldData(String id, List<FormFieldInstance> value) {
        super(id, value, BaseField.Type.FORM);
    }

    /**
     * The copy holds the same instance list, so edits to instances or their fields show in both.
     */
    @Override
    public FormFieldData makeCopy() {
        return new FormFieldData(getId(), getValue());
    }

    /**
     * For example, ["i1","i2"] gives two instances with ids i1 and i2 and empty field lists.
     */
    @Override
    public List<FormFieldInstance> valueFromJson(Gson gson, String json) {
        Type gsonStringType = new TypeToken<List<String>>(){}.getType();
        List<String> formInstanceIds = gson.fromJson(json, gsonStringType);

        List<FormFieldInstance> formInstances = new ArrayList<>();
        for (String formInstanceId : formInstanceIds) {
            formInstances.add(new FormFieldInstance(formInstanceId, new ArrayList<BaseFieldData>()));
        }
        return formInstances;
    }
}
