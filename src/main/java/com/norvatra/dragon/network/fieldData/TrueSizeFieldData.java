/*
 * Holds the list of capture ids for a true-size capture field and keeps it in step with the
 * capture records. Corrupt ids can be dropped, ids can be renamed through a dictionary, and the
 * number of ids is the display value. Each method here treats a null list as empty. The protected
 * constructors let subclasses reuse this list handling under another field type.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrueSizeFieldData extends BaseFieldData<List<String>> {

    public TrueSizeFieldData(String id, Gson gson, String jsonString) {
        this(id, gson, jsonString, BaseField.Type.TRUESIZECAPTURE);
    }

    public TrueSizeFieldData(String id, List<String> value) {
        this(id, value, BaseField.Type.TRUESIZECAPTURE);
    }

    @Override
    public boolean dropCorruptCaptures(Set<String> corruptCaptureIds) {
        // Changes the stored list in place. Returns true only when removal leaves the list empty,
        // and false when there is no list at all.
        List<String> captureIds = getValue();

        if (captureIds == null) {
            return false;
        }

        captureIds.removeAll(corruptCaptureIds);
        // Example: ["a","b"] minus {"b"} leaves ["a"] and gives false; minus {"a","b"} leaves []
        // and gives true.
        return captureIds.isEmpty();
    }

    @Override
    public List<String> getCaptureIds() {
        List<String> captureIds = getValue();
        // A null list becomes a fresh empty list, so callers adding to the result do not change
        // the field.
        return captureIds != null ? captureIds : new ArrayList<String>();
    }

    @Override
    public String getDisplayValue() {
        if (!hasValue()) {
            return null;
        }

        // Shows how many captures there are; three ids give "3".
        return Integer.toString(getValue().size());
    }

    @Override
    public boolean hasValue(){
        List<String> value = this.getValue();
        return value != null && !value.isEmpty();
    }

    @Override
    public void remapCaptureIds(Map<String, String> captureIdsDictionary) {
        if (getValue() == null) {
            return;
        }
        // Builds a new list rather than editing the old one. Order and duplicates are kept, and
        // each id goes through remappedOrOriginal.
        List<String> newList = new ArrayList<>();
        for (String captureId : getValue()) {
            newList.add(remappedOrOriginal(captureIdsDictionary, captureId));
        }
        setValue(newList);
    }

    @Override
    public TrueSizeFieldData makeCopy() {
        return new TrueSizeFieldData(getId(), getValue());
    }

    @Override
    public List<String> valueFromJson(Gson gson, String jsonString) {
        // TypeToken keeps the generic element type, so Gson returns a List of String rather than a
        // raw list.
        return gson.fromJson(jsonString, new TypeToken<List<String>>(){}.getType());
    }

    /**
     * For subclasses that share this list handling but report a different field type.
     */
    protected TrueSizeFieldData(String id, Gson gson, String jsonString, BaseField.Type type) {
        super(id, gson, jsonString, type);
    }

    protected TrueSizeFieldData(String id, List<String> value, BaseField.Type type) {
        super(id, value, type);
    }

}
