/*
 * Schema field for a height that is either entered by hand or captured from a span. deserialize
 * picks the data class from the JSON provider string. The blank value is a HeightFieldData with no
 * value and a manual provider. toBaseField rebuilds a HeightField from the stored descriptor.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONHeightCapture;
import com.norvatra.dragon.form.gson.data.GSONHeightManual;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.HeightField;

import java.lang.reflect.Type;

public class GSONFieldHeight extends GSONFieldAbstract {

    public GSONFieldHeight(BaseField baseFieldHeight) {
        super(baseFieldHeight);
    }

    public Object deserialize(JsonDeserializationContext jdc, JsonElement element) {
        JsonObject jobj = element.getAsJsonObject();

        // The object must carry a provider entry; if the key is missing, get returns null and the
        // getAsString call throws.
        String provider = jobj.get("provider").getAsString();

        // Matching is exact and case-sensitive: "manual" reads a GSONHeightManual and "spanheight"
        // reads a GSONHeightCapture.
        if ("manual".equals(provider)) {
            Type typeManualHeight = new TypeToken<GSONHeightManual>() {}.getType();
            return jdc.deserialize(jobj, typeManualHeight);
        } else if ("spanheight".equals(provider)) {
            Type typeGSONHeightCapture = new TypeToken<GSONHeightCapture>() {}.getType();
            return jdc.deserialize(jobj, typeGSONHeightCapture);
        }

        // Any other provider yields null, so callers must accept a null value for providers not
        // listed above.
        return null;
    }

    public void visit(FormBuilder formBuilder, GSONForm gsonForm) {
        formBuilder.addPhoneField(getName(), getDisplayName(), this,
                getCollector(), getProviders(), isRequired());
    }

    @Override
    public HeightFieldData createTypedEmptyValue() {
        // The blank value has no height and a manual provider.
        return new HeightFieldData(getName(), null, new ManualProvider());
    }

    @Override
    public HeightField toBaseField() {
        // Type, cloneable and collector are turned back from their stored strings with the
        // BaseField fromValue methods, the same as in the other field types.
        return new HeightField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                isRequired()
        );
    }
}
