/*
 * Base for the provider classes. It stores the ProviderField.Type tag, serialized under the key
 * type, and requires each subclass to convert its value to and from JSON, list the capture ids it
 * refers to, and rewrite them from an id map.
 */
package com.norvatra.dragon.network.fieldData.providers;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;
import java.util.Map;

public abstract class Provider<T> {

    @Expose
    @SerializedName("type")
    private ProviderField.Type type;

    public Provider(ProviderField.Type type) {
        this.type = type;
    }

    public abstract T providerValueFromJson(Gson gson, String json);

    public abstract String providerValueToJson(Gson gson);

    public ProviderField.Type getType() {
        return this.type;
    }

    public void setType(ProviderField.Type type) {
        this.type = type;
    }

    public abstract List<String> getCaptureIds();

    public abstract void remapCaptureIds(Map<String, String> map);

}
