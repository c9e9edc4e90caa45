/*
 * Builds a list of BaseField definitions from a JSON array. Each element's class is picked from
 * its "type" string through a lookup table, and Gson fills in the fields. Unlike the field-data
 * adapter, anchors are in the table and are read directly, and there is no serializer. True-size
 * fields that MidspanFieldChecks.isMidspan flags are converted into MidSpanField after reading.
 * Elements of unknown type are skipped, so the result can be shorter than the input array.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvatra.dragon.form.MidspanFieldChecks;
import com.norvatra.dragon.network.fields.AnchorField;
import com.norvatra.dragon.network.fields.AssetTypeField;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.DateField;
import com.norvatra.dragon.network.fields.HeightField;
import com.norvatra.dragon.network.fields.ImageField;
import com.norvatra.dragon.network.fields.LineField;
import com.norvatra.dragon.network.fields.LocationField;
import com.norvatra.dragon.network.fields.MidSpanField;
import com.norvatra.dragon.network.fields.NestedListField;
import com.norvatra.dragon.network.fields.NumberField;
import com.norvatra.dragon.network.fields.OrientationField;
import com.norvatra.dragon.network.fields.SelectListField;
import com.norvatra.dragon.network.fields.Subform;
import com.norvatra.dragon.network.fields.TextField;
import com.norvatra.dragon.network.fields.TrueSizeField;
import com.norvatra.dragon.network.fields.VectorField;
import com.norvatra.dragon.network.fields.YesNoField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FieldInstanceTypeAdapter implements JsonDeserializer<ArrayList<BaseField>> {

    /**
     * Keyed by the toString form of BaseField.Type. MIDSPAN has no entry, so a MidSpanField can
     * only come from the true-size conversion below, and an element typed MIDSPAN is skipped.
     */
    private final Map<String, Class<? extends BaseField>> fieldClasses;

    public FieldInstanceTypeAdapter() {
        fieldClasses = new HashMap<>();
        fieldClasses.put(BaseField.Type.TEXT.toString(), TextField.class);
        fieldClasses.put(BaseField.Type.TRUESIZECAPTURE.toString(), TrueSizeField.class);
        fieldClasses.put(BaseField.Type.NUMBER.toString(), NumberField.class);
        fieldClasses.put(BaseField.Type.ORIENTATION.toString(), OrientationField.class);
        fieldClasses.put(BaseField.Type.DATE.toString(), DateField.class);
        fieldClasses.put(BaseField.Type.YESNO.toString(), YesNoField.class);
        fieldClasses.put(BaseField.Type.IMAGE.toString(), ImageField.class);
        fieldClasses.put(BaseField.Type.LOCATION.toString(), LocationField.class);
        fieldClasses.put(BaseField.Type.VECTOR.toString(), VectorField.class);
        fieldClasses.put(BaseField.Type.LINE.toString(), LineField.class);
        fieldClasses.put(BaseField.Type.HEIGHT.toString(), HeightField.class);
        fieldClasses.put(BaseField.Type.SELECTLIST.toString(), SelectListField.class);
        fieldClasses.put(BaseField.Type.NESTEDLIST.toString(), NestedListField.class);
        fieldClasses.put(BaseField.Type.FORM.toString(), Subform.class);
        fieldClasses.put(BaseField.Type.ANCHOR.toString(), AnchorField.class);
        fieldClasses.put(BaseField.Type.ASSETTYPE.toString(), AssetTypeField.class);
    }

    /**
     * Copies each attribute the MidSpanField constructor takes from the true-size field and forces
     * the type to MIDSPAN. True-size state not passed here is not carried over.
     */
    private MidSpanField toMidSpanField(TrueSizeField trueSizeField) {
        return new MidSpanField(trueSizeField.getId(), BaseField.Type.MIDSPAN,
                trueSizeField.getName(), trueSizeField.getCloneable(), trueSizeField.getProviders(),
                trueSizeField.getCollector(), trueSizeField.isTitle(),
                trueSizeField.getRequired());
    }

    @Override
    public ArrayList<BaseField> deserialize(JsonElement element, Type type,
                                            JsonDeserializationContext context) {
        ArrayList<BaseField> fields = new ArrayList<>();
        JsonArray jsonArray = element.getAsJsonArray();
        for (JsonElement fieldElement : jsonArray) {
            JsonObject jsonObject = fieldElement.getAsJsonObject();
            // The "type" value must match an enum's toString form exactly to be found in the
            // table.
            String classMember = (jsonObject).get("type").getAsString();
            Class fieldClass = fieldClasses.get(classMember);
            if (fieldClass == null) {
                continue;
            }
            BaseField field = context.deserialize(fieldElement, fieldClass);
            // The midspan check inspects the raw JSON object. For example, a TRUESIZECAPTURE
            // element it flags comes out as a MidSpanField with the same id, name, providers,
            // collector and flags.
            if(field instanceof TrueSizeField && MidspanFieldChecks.isMidspan(jsonObject)) {
                field = toMidSpanField((TrueSizeField)field);
            }
            fields.add(field);
        }
        return fields;
    }

}
