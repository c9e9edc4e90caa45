/*
 * Field data for one VectorValue measurement that comes from a provider. JSON maps straight onto
 * VectorValue, and copies keep the same id, value and provider.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class VectorFieldData extends ProvidableFieldData<VectorValue> {
    public VectorFieldData(String id, Gson gson, String jsonString, Provider provider) {
        super(id, gson, jsonString, provider, BaseField.Type.VECTOR);
    }

    public VectorFieldData(String id, VectorValue value, Provider provider) {
        super(id, BaseField.Type.VECTOR, value, provider);
    }

    @Override
    public VectorFieldData makeCopy() {
        // The provider is passed on so the copy's hasValue behaves the same; a null provider would
        // make it report no value.
        return new VectorFieldData(getId(), getValue(), getProvider());
    }

    @Override
    public VectorValue valueFromJson(Gson gson, String jsonString) {
        return gson.fromJson(jsonString, VectorValue.class);
    }
}
