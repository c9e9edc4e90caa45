/*
 * Holds a height as a Double with a provider, tagged HEIGHT; JSON is read as one number, and
 * copies keep the same provider.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class HeightFieldData extends ProvidableFieldData<Double> {

    public HeightFieldData(String id, Gson gson, String json, Provider provider) {
        super(id, gson, json, provider, BaseField.Type.HEIGHT);
    }

    /**
     * This super call takes the type before the value and provider, an order that differs from the
     * JSON constructor.
     */
    public HeightFieldData(String id, Double value, Provider provider) {
        super(id, BaseField.Type.HEIGHT, value, provider);
    }

    @Override
    public HeightFieldData makeCopy() {
        return new HeightFieldData(getId(), getValue(), getProvider());
    }

    @Override
    public Double valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, Double.class);
    }
}
