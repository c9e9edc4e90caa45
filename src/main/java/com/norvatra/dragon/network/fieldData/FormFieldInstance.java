/*
 * Represents one filled-in instance of a form: an id plus the list of field data captured in it.
 * Only id and fields carry @Expose; display names and the two copy flags are in-memory state set
 * through their setters. FormFieldData edits the list returned by getFields directly, so this
 * instance and its callers share one list.
 */
package com.norvatra.dragon.network.fieldData;

import app.dragon.helpers.IdGenerator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.CopyableItem;
import com.norvatra.dragon.form.ValueTriple;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FormFieldInstance implements CopyableItem {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fields")
    private ArrayList<BaseFieldData> fields;

    private ValueTriple displayNames;

    private boolean copy;
    private boolean wasCopied;

    /**
     * Creates a field instance with a newly generated id.
     */
    public FormFieldInstance() {
        this.id = IdGenerator.newId();
        this.fields = new ArrayList<>();
    }

    /**
     * Creates a field instance with a newly generated id and initial set of data.
     */
    public FormFieldInstance(final ArrayList<BaseFieldData> initialFields) {
        this.id = IdGenerator.newId();
        this.fields = initialFields;
    }

    /**
     * Creates a field instance with the given id and initial set of data.
     */
    public FormFieldInstance(final String id, final ArrayList<BaseFieldData> initialFields) {
        this.id = id;
        this.fields = initialFields;
    }

    /**
     * Equal when the ids match and the field lists are equal element by element, which uses each
     * field's equals; display names and copy flags are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FormFieldInstance)) {
            return false;
        }
        FormFieldInstance otherFormFieldInstance = (FormFieldInstance) other;
        return Objects.equals(id, otherFormFieldInstance.id)
                && Objects.equals(fields, otherFormFieldInstance.fields);
    }

    /**
     * Gathers capture ids from every field in order; a null field list gives an empty result
     * instead of failing.
     */
    public List<String> getCaptureIds() {
        List<String> captureIds = new ArrayList<>();
        if (null != fields) {
            for (BaseFieldData fieldData : fields) {
                captureIds.addAll(fieldData.getCaptureIds());
            }
        }
        return captureIds;
    }

    public ValueTriple getDisplayNames() {
        return displayNames;
    }

    /**
     * Linear scan that returns the first field with this id, or null when none matches.
     */
    public BaseFieldData getFieldById(String fieldId) {
        for (BaseFieldData fieldData : this.fields) {
            if (fieldId.equals(fieldData.getId())) {
                return fieldData;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so removals by callers change this instance.
     */
    public ArrayList<BaseFieldData> getFields() {
        return this.fields;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public boolean isCopy() {
        return this.copy;
    }

    public void setDisplayNames(ValueTriple valueTriple) {
        this.displayNames = valueTriple;
    }

    public void setFields(ArrayList<BaseFieldData> fields) {
        this.fields = fields;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * copy and wasCopied are separate flags with separate setters, so setting one leaves the other
     * unchanged.
     */
    public void setIsCopy(boolean isCopy) {
        copy = isCopy;
    }

    @Override
    public void setWasCopied(boolean wasPreviouslyCopied) {
        this.wasCopied = wasPreviouslyCopied;
    }

    @Override
    public boolean wasCopied() {
        return wasCopied;
    }
}
