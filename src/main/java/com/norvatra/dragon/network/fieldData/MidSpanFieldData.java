/*
 * A TrueSizeFieldData tagged MIDSPAN, built either from JSON or from a list of image ids; makeCopy
 * returns this subtype and shares the same id list.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.List;

public class MidSpanFieldData extends TrueSizeFieldData {

    public MidSpanFieldData(String id, Gson gson, String json) {
        super(id, gson, json, BaseField.Type.MIDSPAN);
    }

    public MidSpanFieldData(String id, List<String> imageIds) {
        super(id, imageIds, BaseField.Type.MIDSPAN);
    }

    @Override
    public MidSpanFieldData makeCopy() {
        return new MidSpanFieldData(getId(), getValue());
    }
}
