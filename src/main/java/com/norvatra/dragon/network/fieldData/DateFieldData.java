/*
 * Stores a date as the raw JSON string tagged DATE, without parsing it; display and emptiness come
 * from the base, so an empty string still counts as a value.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

public class DateFieldData extends BaseFieldData<String> {
    public DateFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.DATE);
    }

    public DateFieldData(String id, String value) {
        super(id, value, BaseField.Type.DATE);
    }

    @Override
    public DateFieldData makeCopy() {
        return new DateFieldData(getId(), getValue());
    }

    /**
     * Reads the JSON as one string; a JSON null yields a null value.
     */
    @Override
    public String valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, String.class);
    }
}
