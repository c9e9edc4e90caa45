/*
 * Converts a JSON array of typed field values into a list of BaseFieldData and back, choosing each
 * element's class from its "type" string. Most types go through the fieldClasses table. Anchors
 * are not in the table and take a separate branch that picks a class by the value's collection
 * tool. Midspan values are written in the true-size shape: reading rebuilds flagged true-size
 * entries as MidSpanFieldData, and writing relabels MidSpanFieldData. Entries of unknown type are
 * dropped in both directions, so the output can be shorter than the input.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norvatra.dragon.form.MidspanFieldChecks;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.LineFieldData;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.MidSpanFieldData;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorLocationFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorValue;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorFieldData;
import com.norvatra.dragon.network.fields.BaseField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FieldInstanceDataTypeAdapter implements JsonSerializer<ArrayList<BaseFieldData>>,
        JsonDeserializer<ArrayList<BaseFieldData>> {

    /**
     * Maps the toString form of each BaseField.Type to the data class Gson should build. It is
     * filled once in the constructor and only read afterwards. ANCHOR has no entry, which routes
     * anchors to their own branch.
     */
    private final Map<String, Class<? extends BaseFieldData>> fieldClasses;

    public FieldInstanceDataTypeAdapter() {
        fieldClasses = new HashMap<>();
        fieldClasses.put(BaseField.Type.DATE.toString(), DateFieldData.class);
        fieldClasses.put(BaseField.Type.FORM.toString(), FormFieldData.class);
        fieldClasses.put(BaseField.Type.LOCATION.toString(), LocationFieldData.class);
        fieldClasses.put(BaseField.Type.NESTEDLIST.toString(), NestedListFieldData.class);
        fieldClasses.put(BaseField.Type.TRUESIZECAPTURE.toString(), TrueSizeFieldData.class);
        // MIDSPAN is listed so serialize can find the class for MidSpanFieldData before relabeling
        // it.
        fieldClasses.put(BaseField.Type.MIDSPAN.toString(), MidSpanFieldData.class);
        fieldClasses.put(BaseField.Type.NUMBER.toString(), NumberFieldData.class);
        fieldClasses.put(BaseField.Type.ORIENTATION.toString(), OrientationFieldData.class);
        fieldClasses.put(BaseField.Type.SELECTLIST.toString(), SelectListFieldData.class);
        fieldClasses.put(BaseField.Type.TEXT.toString(), TextFieldData.class);
        fieldClasses.put(BaseField.Type.HEIGHT.toString(), HeightFieldData.class);
        fieldClasses.put(BaseField.Type.YESNO.toString(), YesNoFieldData.class);
        fieldClasses.put(BaseField.Type.IMAGE.toString(), ImageFieldData.class);
        fieldClasses.put(BaseField.Type.VECTOR.toString(), VectorFieldData.class);
        fieldClasses.put(BaseField.Type.LINE.toString(), LineFieldData.class);
        fieldClasses.put(BaseField.Type.ASSETTYPE.toString(), AssetTypeFieldData.class);
    }

    /**
     * Overwrites the "type" written from MidSpanFieldData and adds a "subtype" marker, so a
     * midspan value goes out in the true-size shape. addProperty replaces an existing property of
     * the same name.
     */
    private void maskAsMidSpanTrueSizeCapture(JsonObject object) {
        object.addProperty("type", BaseField.Type.TRUESIZECAPTURE.toString());
        object.addProperty("subtype", "midspan");
    }


    @Override
    public ArrayList<BaseFieldData> deserialize(JsonElement element, Type type,
                                                JsonDeserializationContext context) {
        ArrayList<BaseFieldData> data = new ArrayList<>();
        JsonArray jsonArray = element.getAsJsonArray();
        for (JsonElement fieldElement : jsonArray) {
            JsonObject jsonObject = fieldElement.getAsJsonObject();
            String classMember = (jsonObject).get("type").getAsString();
            // A null lookup means the type is either ANCHOR, handled below, or unknown, in which
            // case the element is skipped.
            Class fieldClass = fieldClasses.get(classMember);
            if (fieldClass != null) {
                BaseFieldData fieldData = context.deserialize(fieldElement, fieldClass);
                // The class comes from the "type" string alone, so a midspan written as a
                // true-size capture is first read as TrueSizeFieldData. It is then rebuilt with
                // the same id and value list when MidspanFieldChecks.isMidspan reports the raw
                // object as midspan.
                if(fieldData instanceof TrueSizeFieldData && MidspanFieldChecks.isMidspan(jsonObject)) {
                    fieldData = new MidSpanFieldData(fieldData.getId(), (List)((TrueSizeFieldData)fieldData).getValue());
                }
                data.add(fieldData);
            }

            // Because ANCHOR has no table entry, at most one of these two independent branches
            // adds anything for a given element.
            if (Objects.equals(classMember, BaseField.Type.ANCHOR.toString())) {
                JsonElement jsonObj = fieldElement.getAsJsonObject().get("value");
                // A JSON null value adds nothing for this anchor, and neither does a
                // collectionTool other than VECTOR or LOCATION.
                if (!jsonObj.isJsonNull()) {
                String anchorTool = jsonObj.getAsJsonObject().get("collectionTool").getAsString();
                switch (anchorTool) {
                    case "VECTOR":
                        // Each anchor is read in its tool-specific shape and then wrapped in a
                        // common AnchorFieldData carrying the id, value and provider, so callers
                        // see a single anchor type.
                        AnchorVectorFieldData fieldData = context.deserialize(fieldElement, AnchorVectorFieldData.class);
                        data.add(new AnchorFieldData(fieldData.getId(), fieldData.getValue(), fieldData.getProvider()));
                        break;
                    case "LOCATION":
                        AnchorLocationFieldData locFieldData = context.deserialize(fieldElement, AnchorLocationFieldData.class);
                        data.add(new AnchorFieldData(locFieldData.getId(), locFieldData.getValue(), locFieldData.getProvider()));
                        break;
                }
                }
            }
        }
        return data;
    }

    @Override
    public JsonElement serialize(ArrayList<BaseFieldData> data, Type type,
                                 JsonSerializationContext context) {
        JsonArray jsonArray = new JsonArray();
        for (BaseFieldData fieldData : data) {
            // Looks up by the data object's own type rather than its Java class. A value whose
            // type has no table entry and is not ANCHOR is left out of the array.
            Class fieldClass = fieldClasses.get(fieldData.getType().toString());
            if (fieldClass != null) {
                JsonElement element = context.serialize(fieldData, fieldClass);
                // Relabeling happens after serialization, so the JSON keeps MidSpanFieldData's
                // properties but carries the TRUESIZECAPTURE type string and "subtype":"midspan".
                if(fieldData.getType() == BaseField.Type.MIDSPAN) {
                    maskAsMidSpanTrueSizeCapture(element.getAsJsonObject());
                }
                jsonArray.add(element);
            }
            if (Objects.equals(fieldData.getType().toString(), BaseField.Type.ANCHOR.toString())) {
                AnchorFieldData field = (AnchorFieldData)fieldData;
                // As in deserialize, an anchor with a null value, or with a tool other than
                // LOCATION or VECTOR, is not written.
                if(field.getValue() != null) {
                    if (field.getValue().getCollectionTool() == AnchorValue.AnchorCollectionTool.LOCATION) {
                        // The serialization class follows the collection tool, so the anchor is
                        // written in the same tool-specific shape that deserialize reads.
                        JsonElement locFieldElement = context.serialize(fieldData, AnchorLocationFieldData.class);
                        jsonArray.add(locFieldElement);
                    } else if (field.getValue().getCollectionTool() == AnchorValue.AnchorCollectionTool.VECTOR) {
                        JsonElement fieldElement = context.serialize(fieldData, AnchorVectorFieldData.class);
                        jsonArray.add(fieldElement);
                    }
                }
            }

        }
        return jsonArray;
    }

}
