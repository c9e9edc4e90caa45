/*
 * Schema field holding a repeatable list of photos. Its JSON value must be an array, which is read
 * into GSONGenericPhoto objects. Its blank value is an ImageFieldData holding an empty list.
 * toBaseField rebuilds an ImageField.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONGenericPhoto;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ImageField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class GSONFieldGenericPhoto extends GSONFieldAbstract {

    public GSONFieldGenericPhoto(BaseField baseFieldImage) {
        super(baseFieldImage);
    }

    @Override
    public Object deserialize(JsonDeserializationContext jdc, JsonElement element) {
        Type type = new TypeToken<GSONGenericPhoto[]>() {}.getType();
        // Arrays.asList gives a fixed-size view of the array, and wrapping it in a new ArrayList
        // gives callers a list they can add to and remove from; an element that is not an array
        // throws at getAsJsonArray.
        return new ArrayList<>(Arrays.asList((GSONGenericPhoto[])jdc.deserialize(element.getAsJsonArray(), type)));
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm gsonForm) {
        formBuilder.addTextField(getName(), getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public ImageFieldData createTypedEmptyValue() {
        // Blank means an empty, growable list rather than null.
        return new ImageFieldData(getName(), new ArrayList<>());
    }

    @Override
    public ImageField toBaseField() {
        return new ImageField(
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

    @Override
    public boolean isRepeatable() {
        // Marks the field as holding many values, which matches the list that deserialize builds.
        return true;
    }

}
