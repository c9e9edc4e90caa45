/*
 * Holds a plain string value, read from JSON as a Gson string, and treats blank text as no value.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

public class TextFieldData extends BaseFieldData<String> {

    public TextFieldData(String id, Gson gson, String jsonString) {
        super(id, gson,  jsonString,BaseField.Type.TEXT);
    }

    public TextFieldData(String id, String value) {
        super(id, value, BaseField.Type.TEXT);
    }

    @Override
    public String getDisplayValue() {
        if (hasValue()) {
            // Returns the untrimmed text, so surrounding spaces stay in the display value.
            return this.getValue();
        }

        return null;
    }

    @Override
    public boolean hasValue(){
        String value = this.getValue();
        // Whitespace-only text counts as empty: "   " trims to length 0, so hasValue is false and
        // getDisplayValue returns null.
        return value != null && value.trim().length() > 0;
    }

    @Override
    public TextFieldData makeCopy() {
        return new TextFieldData(getId(), getValue());
    }

    @Override
    public String valueFromJson(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, String.class);
    }

}
