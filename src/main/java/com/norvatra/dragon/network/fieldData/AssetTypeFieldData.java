/*
 * Holds an asset type as a plain string tagged ASSETTYPE, read from JSON as one string, and treats
 * both null and a zero-length string as having no value.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

public class AssetTypeFieldData extends BaseFieldData<String> {
    public AssetTypeFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.ASSETTYPE);
    }

    /**
     * Returns the string itself, or null for both a null and an empty string, since hasValue
     * rejects both.
     */
    @Override
    public String getDisplayValue() {
        if (hasValue()) {
            return getValue();
        }
        return null;
    }

    /**
     * An empty string counts as no value here, unlike the base check, which only rejects null.
     */
    @Override
    public boolean hasValue() {
        String value = getValue();
        return value != null && !value.isEmpty();
    }

    public AssetTypeFieldData(String id, String value) {
        super(id, value, BaseField.Type.ASSETTYPE);
    }

    @Override
    public AssetTypeFieldData makeCopy() {
        return new AssetTypeFieldData(getId(),getValue());
    }

    @Override
    public String valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, String.class);
    }
}
