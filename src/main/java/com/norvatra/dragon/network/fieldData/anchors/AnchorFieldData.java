/*
 * Anchor field data whose value may be either a vector anchor or a location anchor. The type is
 * chosen while reading JSON, from the collection tool marker. The provider is kept across copies.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.Gson;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

import java.io.Serializable;

public class AnchorFieldData extends ProvidableFieldData<AnchorValue> implements Serializable {

    public AnchorFieldData(String id, Gson gson, String jsonString, Provider provider) {
        super(id, gson, jsonString, provider, BaseField.Type.ANCHOR);
    }

    public AnchorFieldData(String id, AnchorValue value, Provider provider) {
        super(id, BaseField.Type.ANCHOR, value, provider);
    }

    @Override
    public AnchorFieldData makeCopy() {
        return new AnchorFieldData(getId(), getValue(), getProvider());
    }


    @Override
    public AnchorValue valueFromJson(Gson gson, String jsonString) {

        // Picks the concrete type by matching the exact compact text "collectionTool":"VECTOR".
        // JSON with spaces around the colon matches neither branch.
        if (jsonString.contains("\"collectionTool\":\"VECTOR\"")) {
            return gson.fromJson(jsonString, AnchorVectorValue.class);
        }

        if (jsonString.contains("\"collectionTool\":\"LOCATION\"")) {
            return gson.fromJson(jsonString, AnchorLocationValue.class);
        }

        // An unknown or missing collection tool gives a null value rather than an exception.
        return null;
    }
}
