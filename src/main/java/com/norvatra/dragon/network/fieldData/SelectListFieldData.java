/*
 * Holds a select-list choice as a ListValue read by Gson. Its title becomes the display value only
 * when a real choice has been made.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

public class SelectListFieldData extends BaseFieldData<ListValue> {

    public SelectListFieldData(String id, Gson gson, String jsonString) {
        super(id, gson, jsonString, BaseField.Type.SELECTLIST);
    }

    public SelectListFieldData(String id, ListValue value) {
        super(id, value, BaseField.Type.SELECTLIST);
    }

    @Override
    public String getDisplayValue() {
        if (hasValue()) {
            return this.getValue().getTitle();
        }

        return null;
    }

    @Override
    public boolean hasValue(){
        // A choice counts only if both title and value are set and the value is not the
        // "unselected" sentinel. For example, a ListValue with value "unselected" and any title
        // gives false, so getDisplayValue returns null.
        ListValue value = getValue();

        if (value == null) {
            return false;
        }

        if (value.getTitle() == null || value.getValue() == null) {
            return false;
        }

        return !"unselected".equals(value.getValue());
    }

    @Override
    public SelectListFieldData makeCopy() {
        return new SelectListFieldData(getId(), getValue());
    }

    @Override
    public ListValue valueFromJson(Gson gson, String jsonString) {
        // The whole JSON string is read as one ListValue; the JSON literal null gives a null
        // value.
        return gson.fromJson(jsonString, ListValue.class);
    }

}
