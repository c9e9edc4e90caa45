/*
 * Describes an orientation field whose values use the same number classes as numeric fields. It
 * converts back to an OrientationField, starts with a null value and a manual provider, is
 * copyable, and registers with the form builder through addDateField. Deserializing accepts either
 * a provider object or a bare value.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONNumberCapture;
import com.norvatra.dragon.form.gson.data.GSONNumberManual;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.OrientationField;

import java.lang.reflect.Type;

public class GSONFieldOrientation extends GSONFieldAbstract {

    public GSONFieldOrientation(BaseField baseField) {
        super(baseField);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public OrientationField toBaseField() {
        return new OrientationField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                isRequired());
    }

    @Override
    public OrientationFieldData createTypedEmptyValue() {
        // An empty orientation has no reading, only a name and a manual provider.
        return new OrientationFieldData(this.getName(), null, new ManualProvider());
    }

    @Override
    public Object deserialize(JsonDeserializationContext jsonDeserializationContext, JsonElement json) {

        // A provider object is routed by its "provider" string, which the object must carry.
        // "manual" reads as GSONNumberManual, "bearing" and "backbearing" share GSONNumberCapture,
        // and unknown providers give null instead of an error.
        if(json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            String provider = jsonObject.get("provider").getAsString();
            if ("manual".equals(provider)) {
                Type manualProviderType = new TypeToken<GSONNumberManual>() {
                }.getType();
                return jsonDeserializationContext.deserialize(jsonObject, manualProviderType);
            } else if ("bearing".equals(provider)) {
                Type captureProviderType = new TypeToken<GSONNumberCapture>() {
                }.getType();
                return jsonDeserializationContext.deserialize(jsonObject, captureProviderType);
            } else if ("backbearing".equals(provider)) {
                Type captureProviderType = new TypeToken<GSONNumberCapture>() {
                }.getType();
                return jsonDeserializationContext.deserialize(jsonObject, captureProviderType);
            } else {
                return null;
            }
        } else {
            // Plain value fields, wrap into 'manual' provider

            JsonObject jsonObject = new JsonObject();
            // Bare values are turned into the shape a manual provider object has, so one class
            // reads both; "270" becomes {"provider":"manual","value":270.0}.
            jsonObject.addProperty("provider", "manual");
            try {
                // If the text does not parse as a double, the exception is dropped and the object
                // keeps only its provider, giving a manual reading without a value.
                jsonObject.addProperty("value", Double.parseDouble(json.getAsString()));
            } catch(Exception e) {
                // couldn't convert string to double, value is left out
            }

            Type listType = new TypeToken<GSONNumberManual>() {}.getType();
            return jsonDeserializationContext.deserialize(jsonObject, listType);
        }
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {
        formBuilder.addDateField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());

    }
}
