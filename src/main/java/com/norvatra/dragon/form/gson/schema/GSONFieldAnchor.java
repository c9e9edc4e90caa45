/*
 * Schema field for an anchor location. Its JSON value is read as a GSONAnchor object, and it
 * registers on the form builder as a location field. Its blank value is an AnchorFieldData with no
 * value and a manual provider. It rebuilds an AnchorField from its stored descriptor.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONAnchor;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.AnchorField;
import com.norvatra.dragon.network.fields.BaseField;

import java.lang.reflect.Type;

public class GSONFieldAnchor extends GSONFieldAbstract {

    public GSONFieldAnchor(BaseField baseFieldAnchor) {
        super(baseFieldAnchor);
    }

    @Override
    public Object deserialize(JsonDeserializationContext jdc, JsonElement element) {
        // The anonymous TypeToken subclass captures the GSONAnchor type for the context; an
        // element that is not an object throws at getAsJsonObject.
        Type type = new TypeToken<GSONAnchor>() {}.getType();
        return jdc.deserialize(element.getAsJsonObject(), type);
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm gsonForm) {
        formBuilder.addLocationField(getName(), getDisplayName(), this,
                getCollector(), getProviders(), isRequired());
    }

    @Override
    public AnchorFieldData createTypedEmptyValue() {
        return new AnchorFieldData(getName(), null, new ManualProvider());
    }

    @Override
    public AnchorField toBaseField() {
        // Type, cloneable and collector are stored as strings and read back through the matching
        // BaseField fromValue, so each must be text those methods accept.
        return new AnchorField(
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
