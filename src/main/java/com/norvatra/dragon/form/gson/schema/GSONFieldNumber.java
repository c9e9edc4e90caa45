/*
 * Describes a numeric field. It converts back to a NumberField, starts empty with a manual
 * provider, is copyable, and registers with the form builder through addSignatureField. Stored
 * values are read either as a provider object or as a plain value that is wrapped into a manual
 * one.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONNumberCapture;
import com.norvatra.dragon.form.gson.data.GSONNumberManual;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.NumberField;

import java.lang.reflect.Type;

public class GSONFieldNumber extends GSONFieldAbstract {

    public GSONFieldNumber(BaseField baseField) {
        super(baseField);
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public NumberField toBaseField() {
        return new NumberField(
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
    public NumberFieldData createTypedEmptyValue() {
        // The empty value holds null rather than zero, so an unset number stays distinct from 0.
        return new NumberFieldData(this.getName(), null, new ManualProvider());
    }

    @Override
    public Object deserialize(JsonDeserializationContext jsonDeserializationContext, JsonElement json) {

        // Object values pick their class from the "provider" string. "manual" gives
        // GSONNumberManual, "bearing" and "backbearing" both give GSONNumberCapture, and any other
        // provider yields null. The "provider" member must be present.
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
            // Plain value fields are wrapped in a 'manual' provider

            JsonObject jsonObject = new JsonObject();
            // A plain value is rebuilt as a manual provider object so one class reads both shapes;
            // "12.5" becomes {"provider":"manual","value":12.5}.
            jsonObject.addProperty("provider", "manual");
            try {
                // Any parse failure, as with "abc", is swallowed, leaving {"provider":"manual"}
                // with no value member to deserialize.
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
        formBuilder.addSignatureField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());

    }
}
