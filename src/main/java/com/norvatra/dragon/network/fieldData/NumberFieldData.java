/*
 * Holds a numeric value as a Double with a provider, tagged NUMBER; JSON is read as one number,
 * and copies keep the same provider.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class NumberFieldData extends ProvidableFieldData<Double> {
    public NumberFieldData(String id, Gson gson, String json, Provider provider) {
        super(id, gson, json, provider, BaseField.Type.NUMBER);
    }

    /**
     * This super call takes the type before the value and provider, an order that differs from the
     * JSON constructor.
     */
    public NumberFieldData(String id, Double value, Provider provider) {
        super(id, BaseField.Type.NUMBER, value, provider);
    }

    @Override
    public NumberFieldData makeCopy() {
        return new NumberFieldData(getId(), getValue(), getProvider());
    }

    @Override
    public Double valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, Double.class);
    }
}
