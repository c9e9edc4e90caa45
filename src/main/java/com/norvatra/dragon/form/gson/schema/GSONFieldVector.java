/*
 * Schema entry for a vector field. Its JSON value is read by Gson into a GSONVector object, and a
 * fresh value holds no vector but has a manual provider attached. toBaseField turns the entry back
 * into a VectorField with the same properties.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONVector;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.VectorField;

import java.lang.reflect.Type;

public class GSONFieldVector extends GSONFieldAbstract {

    public GSONFieldVector(BaseField baseField) {
        super(baseField);
    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        // The TypeToken gives Gson the concrete target type, so the JSON object's members are
        // mapped onto GSONVector's fields.
        Type type = new TypeToken<GSONVector>(){}.getType();
        // getAsJsonObject throws IllegalStateException if the element is an array, primitive or
        // null instead of an object.
        return context.deserialize(json.getAsJsonObject(), type);
    }

    @Override
    public void visit(FormBuilder visitor, GSONForm parentForm) {
        visitor.addTimeField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public VectorFieldData createTypedEmptyValue() {
        // No vector yet (null), with a ManualProvider already attached as its source.
        return new VectorFieldData(getName(), null, new ManualProvider());
    }

    @Override
    public VectorField toBaseField() {
        return new VectorField(this.getName(),
                BaseField.Type.fromValue(this.getType()),
                this.getDisplayName(),
                BaseField.Cloneable.fromValue(this.getCloneable().toString()),
                this.getProviders(),
                BaseField.Collector.fromValue(this.getCollector()),
                this.isTitle(),
                this.isRequired()
        );
    }
}
