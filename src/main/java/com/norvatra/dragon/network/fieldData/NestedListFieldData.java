/*
 * Holds the chosen path through a nested list as ordered ListValue entries and shows that path
 * joined with " > ".
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fields.BaseField;

import java.lang.reflect.Type;
import java.util.List;

public class NestedListFieldData extends BaseFieldData<List<ListValue>> {

    private static final String OPTION_SEPARATOR = " > ";

    public NestedListFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.NESTEDLIST);
    }

    @Override
    public String getDisplayValue() {
        return hasValue() ? valuesToString() : null;
    }

    @Override
    public boolean hasValue() {
        List<ListValue> listValues = getValue();
        return listValues != null && !listValues.isEmpty();
    }

    /**
     * Joins each entry's value in order, so A, B, C give "A > B > C". A separator is added only
     * once the builder has text, so an empty first value adds no leading separator, and "", B
     * gives "B".
     */
    public String valuesToString() {
        List<ListValue> listValues = getValue();
        if (listValues.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (ListValue listValue : listValues) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(OPTION_SEPARATOR);
            }
            stringBuilder.append(listValue.getValue());
        }
        return stringBuilder.toString();
    }

    public NestedListFieldData(String id, List<ListValue> value) {
        super(id, value, BaseField.Type.NESTEDLIST);
    }

    @Override
    public NestedListFieldData makeCopy() {
        return new NestedListFieldData(getId(), getValue());
    }

    /**
     * The TypeToken keeps the element type, so Gson reads the JSON array into ListValue objects.
     */
    @Override
    public List<ListValue> valueFromJson(Gson gson, String json) {
        Type gsonListValueType = new TypeToken<List<ListValue>>(){}.getType();
        return gson.fromJson(json, gsonListValueType);
    }
}
