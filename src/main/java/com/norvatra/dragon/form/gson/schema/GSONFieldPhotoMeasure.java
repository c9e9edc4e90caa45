/*
 * Describes a true-size photo measurement field, the class the adapter uses for "truesizecapture"
 * and the base of the mid-span field. It is repeatable and converts back to a TrueSizeField. It
 * starts with an empty measurement list and registers through addPhotoField.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONTrueSize;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.TrueSizeField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class GSONFieldPhotoMeasure extends GSONFieldAbstract {

    public GSONFieldPhotoMeasure(BaseField baseField) {
        super(baseField);
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {
        formBuilder.addPhotoField(this.getName(), this.getDisplayName(), this, getCollector(), getProviders(), isRequired());
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public TrueSizeField toBaseField() {
        return new TrueSizeField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(), BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                isRequired());
    }

    @Override
    public TrueSizeFieldData createTypedEmptyValue() {
        return new TrueSizeFieldData(this.getName(), new ArrayList<>());
    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        Type listType = new TypeToken<GSONTrueSize[]>() {}.getType();
        // The value must be a JSON array. It is read as a GSONTrueSize array and copied into an
        // ArrayList, because Arrays.asList alone gives a fixed-size list that cannot grow; an
        // array of two objects yields a list of size two.
        return new ArrayList<GSONTrueSize>(Arrays.asList((GSONTrueSize[]) context.deserialize(json.getAsJsonArray(), listType)));
    }
}
