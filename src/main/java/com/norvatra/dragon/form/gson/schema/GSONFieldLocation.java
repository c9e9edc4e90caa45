/*
 * Describes a location field. It is built from a network field and converts back to a
 * LocationField with the same name, type, labels, providers, collector, title flag and required
 * flag. It starts empty with a manual provider and reads stored values as geographic locations.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.LocationField;

import java.lang.reflect.Type;

public class GSONFieldLocation extends GSONFieldAbstract {

    public GSONFieldLocation(BaseField baseField) {
        super(baseField);
    }

    @Override
    public LocationField toBaseField() {
        return new LocationField(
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
    public LocationFieldData createTypedEmptyValue() {
        // The empty value has no location yet, only the field name and a manual provider.
        return new LocationFieldData(this.getName(), null, new ManualProvider());
    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        Type listType = new TypeToken<GSONGeographicLocation>() {}.getType();
        // The stored value must be a JSON object; Gson's getAsJsonObject throws
        // IllegalStateException for arrays or primitives, so no other shape is accepted.
        return context.deserialize(json.getAsJsonObject(), listType);
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {
        formBuilder.addSwitchField(this.getName(), this.getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }
}
