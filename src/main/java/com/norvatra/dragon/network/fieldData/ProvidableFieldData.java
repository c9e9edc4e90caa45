/*
 * Field data whose captures come from a Provider. Listing and remapping capture ids are handed to
 * the provider. A field with no provider reports no value, whatever value it stores. Subclasses
 * fix the value type and field type, and both constructors take the provider.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.List;
import java.util.Map;

public abstract class ProvidableFieldData<T> extends BaseFieldData<T> {

    /**
     * Gson reads and writes this under "provider". It may be null, and then hasValue is false.
     */
    @Expose
    @SerializedName("provider")
    private Provider provider;

    public ProvidableFieldData(String id, Gson gson, String jsonString, Provider provider, BaseField.Type type){
        super(id, gson, jsonString, type);
        this.provider = provider;
    }

    public ProvidableFieldData(String id, BaseField.Type type, T value, Provider provider){
        super(id, value, type);
        this.provider = provider;
    }

    @Override
    public List<String> getCaptureIds() {
        // Requires a provider to be set, because the call goes straight through getProvider with
        // no null check.
        return getProvider().getCaptureIds();
    }

    public Provider getProvider() {
        return provider;
    }

    @Override
    public boolean hasValue(){
        // A missing provider counts as no value even when the base class holds one.
        if (this.provider == null){
            return false;
        }
        return super.hasValue();
    }

    @Override
    public boolean isProvidable() {
        return true;
    }

    @Override
    public void remapCaptureIds(Map<String, String> captureIdsDictionary) {
        // Only the provider's ids are remapped; the stored value is left as it is here.
        getProvider().remapCaptureIds(captureIdsDictionary);
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

}
