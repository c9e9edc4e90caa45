/*
 * Holds an orientation as a Double with a provider, tagged ORIENTATION; JSON is read as one
 * number, and copies keep the same provider.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class OrientationFieldData extends ProvidableFieldData<Double> {
    public OrientationFieldData(String id, Gson gson, String json, Provider provider) {
        super(id, gson, json, provider, BaseField.Type.ORIENTATION);
    }

    /**
     * This super call takes the type before the value and provider, an order that differs from the
     * JSON constructor.
     */
    public OrientationFieldData(String id, Double value, Provider provider) {
        super(id, BaseField.Type.ORIENTATION, value, provider);
    }

    @Override
    public OrientationFieldData makeCopy() {
        return new OrientationFieldData(getId(), getValue(), getProvider());
    }


    @Override
    public Double valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, Double.class);
    }
}
