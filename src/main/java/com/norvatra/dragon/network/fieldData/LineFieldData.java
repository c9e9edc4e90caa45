/*
 * Holds a line value with its provider, tagged LINE, and reads it from JSON as a LineValue object.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class LineFieldData extends ProvidableFieldData<LineValue> {

    public LineFieldData(String id, Gson gson, String json, Provider provider) {
        super(id, gson, json, provider, BaseField.Type.LINE);
    }

    /**
     * Shows the line type and the point count; type fence with 4 points gives "fence (4)", and a
     * null type prints as "null (4)".
     */
    @Override
    public String getDisplayValue() {
        if (!hasValue()) {
            return null;
        }
        LineValue lineValue = getValue();
        return lineValue.getLineType() + " (" + lineValue.getPointCount() + ")";
    }

    /**
     * This super call takes the type before the value and provider, an order that differs from the
     * JSON constructor.
     */
    public LineFieldData(String id, LineValue lineValue, Provider provider) {
        super(id, BaseField.Type.LINE, lineValue, provider);
    }

    /**
     * The copy shares the same LineValue object.
     */
    @Override
    public LineFieldData makeCopy() {
        return new LineFieldData(getId(), getValue(), getProvider());
    }

    @Override
    public LineValue valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, LineValue.class);
    }
}
