/*
 * Anchor field data tied to vector anchors. It reads JSON straight into AnchorVectorValue and
 * keeps the provider across copies.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

public class AnchorVectorFieldData extends ProvidableFieldData<AnchorVectorValue> {

    public AnchorVectorFieldData(String id, Gson gson, String jsonString, Provider provider) {
        super(id, gson, jsonString, provider, BaseField.Type.ANCHOR);
    }

    public AnchorVectorFieldData(String id, AnchorVectorValue value, Provider provider) {
        super(id, BaseField.Type.ANCHOR, value, provider);
    }

    @Override
    public AnchorVectorFieldData makeCopy() {
        return new AnchorVectorFieldData(getId(), getValue(), getProvider());
    }


    @Override
    public AnchorVectorValue valueFromJson(Gson gson, String jsonString) {
        // No collectionTool check is made here, unlike AnchorFieldData; any JSON is read as a
        // vector anchor.
        return gson.fromJson(jsonString, AnchorVectorValue.class);
    }
}
