/*
 * Holds a yes/no answer as a Boolean and treats a missing value as false, so display and copies
 * see false instead of null.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

public class YesNoFieldData extends BaseFieldData<Boolean> {

    public YesNoFieldData(String id, Gson gson, String jsonString) {
        super(id, gson, jsonString, BaseField.Type.YESNO);
    }

    public YesNoFieldData(String id, Boolean value) {
        super(id, value, BaseField.Type.YESNO);
    }

    @Override
    public String getDisplayValue() {
        // A missing value shows as "No", because the getValue override turns it into false.
        if (getValue()) {
            return "Yes";
        }

        return "No";
    }

    @Override
    public Boolean getValue() {
        // Uses the base hasValue to decide; when there is no value this returns false rather than
        // the stored value.
        if (!hasValue()) {
            return false;
        }

        return super.getValue();
    }

    @Override
    public YesNoFieldData makeCopy() {
        // Since getValue turns a missing value into false, a copy of an unset field stores false
        // outright.
        return new YesNoFieldData(getId(), getValue());
    }

    @Override
    public Boolean valueFromJson(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, Boolean.class);
    }
}
