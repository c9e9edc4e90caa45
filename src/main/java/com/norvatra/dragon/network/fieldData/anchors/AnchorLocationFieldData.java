/*
 * Anchor field data tied to location anchors. JSON is always read as AnchorLocationValue, and it
 * shares the ANCHOR field type with the other anchor field data classes.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class AnchorLocationFieldData extends ProvidableFieldData<AnchorLocationValue> {

    public AnchorLocationFieldData(String id, Gson gson, String jsonString, Provider provider) {
        super(id, gson, jsonString, provider, BaseField.Type.ANCHOR);
    }

    public AnchorLocationFieldData(String id, AnchorLocationValue value, Provider provider) {
        super(id, BaseField.Type.ANCHOR, value, provider);
    }

    @Override
    public AnchorLocationFieldData makeCopy() {
        // The provider is passed on, so the copy's hasValue is not forced to false by a missing
        // provider.
        return new AnchorLocationFieldData(getId(), getValue(), getProvider());
    }


    @Override
    public AnchorLocationValue valueFromJson(Gson gson, String jsonString) {
        // No collectionTool check is made here; any JSON is read as a location anchor.
        return gson.fromJson(jsonString, AnchorLocationValue.class);
    }

}
