/*
 * Holds a list of image ids, which also serve as this field's capture ids. Corrupt-id pruning and
 * id remapping both work on that list, and the display value shows how many images there are.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fields.BaseField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageFieldData extends BaseFieldData<List<String>> {
    public ImageFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.IMAGE);
    }

    /**
     * Removes corrupt ids from the list in place and returns true when none are left, which tells
     * the caller to drop the field. For [a, b] with corrupt {b}, the list becomes [a] and the
     * result is false; with {a, b}, it becomes [] and the result is true. An already empty list
     * also returns true, and a null list returns false.
     */
    @Override
    public boolean dropCorruptCaptures(final Set<String> corruptCaptureIds) {
        List<String> imageIdsToRetain = getValue();
        if (null == imageIdsToRetain) {
            return false;
        }
        imageIdsToRetain.removeAll(corruptCaptureIds);
        return imageIdsToRetain.isEmpty();
    }

    @Override
    public List<String> getCaptureIds() {
        // Returns the live list when one is set, so callers can change it.
        List<String> imageIds = getValue();
        return imageIds != null ? imageIds : new ArrayList<String>();
    }

    @Override
    public String getDisplayValue() {
        return hasValue() ? Integer.toString(getValue().size()) : null;
    }

    @Override
    public boolean hasValue() {
        List<String> imageIds = getValue();
        return imageIds != null && !imageIds.isEmpty();
    }

    /**
     * Replaces the list with a new one in the same order; with the map {x=y}, [x, z] becomes [y,
     * z].
     */
    @Override
    public void remapCaptureIds(Map<String, String> captureIdMap) {
        if (getValue() == null) {
            return;
        }
        List<String> remappedIds = new ArrayList<>();
        for (String imageId: getValue()) {
            remappedIds.add(remappedOrOriginal(captureIdMap,imageId));
        }
        setValue(remappedIds);
    }

    public ImageFieldData(String id, List<String> value) {
        super(id, value, BaseField.Type.IMAGE);
    }

    /**
     * The copy shares the list, so pruning one in place also prunes the other.
     */
    @Override
    public ImageFieldData makeCopy() {
        return new ImageFieldData(getId(), getValue());
    }

    @Override
    public List<String> valueFromJson(Gson gson, String json) {
        Type gsonStringType = new TypeToken<List<String>>(){}.getType();
        return gson.fromJson(json, gsonStringType);
    }
}
