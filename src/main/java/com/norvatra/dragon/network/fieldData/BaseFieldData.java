/*
 * Base for one typed field value that Gson writes under the keys field, type and value. Subclasses
 * supply valueFromJson, which the JSON constructor uses, and makeCopy; the other methods are
 * defaults they override for display, emptiness and capture ids. Capture handling runs in two
 * passes that callers combine: dropCorruptCaptures reports whether a field should be removed, and
 * remapCaptureIds rewrites ids through a map.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class BaseFieldData<T> {
    @Expose
    @SerializedName("field")
    private String id;
    @Expose
    @SerializedName("type")
    private BaseField.Type type;
    @Expose
    @SerializedName("value")
    private T value;

    public BaseFieldData(String id, T value, BaseField.Type type) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    /**
     * valueFromJson is called here, before any subclass field initializers run, so overrides must
     * work only from their arguments.
     */
    public BaseFieldData(String id, Gson gson, String json, BaseField.Type type) {
        this.id = id;
        this.type = type;
        this.value = valueFromJson(gson, json);
    }

    /**
     * Returns the mapped id, or the original when the key is missing or maps to null; for a map
     * {a=b}, a gives b and c gives c.
     */
    public static String remappedOrOriginal(Map<String, String> map, String originalId) {
        return null == map.get(originalId) ? originalId : map.get(originalId);
    }

    public abstract BaseFieldData<T> makeCopy();

    public abstract T valueFromJson(Gson gson, String json);

    /**
     * Returns true when any of this field's capture ids is in the corrupt set, which tells the
     * caller to remove the field. With the default empty getCaptureIds, the result is always
     * false.
     */
    public boolean dropCorruptCaptures(final Set<String> corruptCaptureIds) {
        return !Collections.disjoint(getCaptureIds(), corruptCaptureIds);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof BaseFieldData)) {
            return false;
        }
        BaseFieldData otherFieldData = (BaseFieldData) other;
        // Two field data are equal when id, type and value all match; the concrete subclass is not
        // compared.
        return Objects.equals(id, otherFieldData.id)
                && Objects.equals(type, otherFieldData.type)
                && Objects.equals(value, otherFieldData.value);
    }

    /**
     * The default has no captures and returns a new list on each call, so adding to it changes
     * nothing.
     */
    public List<String> getCaptureIds() {
        return new ArrayList<>();
    }

    public String getDisplayValue() {
        return (null == value) ? null : value.toString();
    }

    public String getId() {
        return id;
    }

    public boolean isProvidable() { return false; }

    public BaseField.Type getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public boolean hasValue() {
        return null != value;
    }

    /**
     * There are no captures by default, so there is nothing to remap.
     */
    public void remapCaptureIds(Map<String, String> captureIdMap) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(BaseField.Type type) {
        this.type = type;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Writes only the value, not the id or the type.
     */
    public String valueToJson(Gson gson) {
        return gson.toJson(this.value);
    }
}
