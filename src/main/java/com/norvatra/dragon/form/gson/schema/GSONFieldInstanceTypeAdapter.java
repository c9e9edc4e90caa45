/*
 * Turns a JSON array of field definitions into a list of typed schema field objects for Gson. The
 * constructor fills a lookup from each definition's "type" string to a concrete field class.
 * deserialize then walks the array in order, looks up each element's type and hands the whole
 * element back to the Gson context to build that class. Elements whose type has no entry are
 * dropped, so the result can be shorter than the input.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GSONFieldInstanceTypeAdapter implements JsonDeserializer<ArrayList<GSONField>> {

    /**
     * Keys are exact, case-sensitive "type" strings, so a definition with type "Text" matches
     * nothing and is skipped.
     */
    private final Map<String, Class<? extends GSONField>> fieldClasses = new HashMap<>();

    public GSONFieldInstanceTypeAdapter() {
        fieldClasses.put("text", GSONFieldText.class);
        fieldClasses.put("selectlist", GSONFieldSelectList.class);
        fieldClasses.put("truesizecapture", GSONFieldPhotoMeasure.class);
        fieldClasses.put("midspan", GSONFieldMidSpan.class);
        fieldClasses.put("number", GSONFieldNumber.class);
        fieldClasses.put("orientation", GSONFieldOrientation.class);
        fieldClasses.put("form", GSONForm.class);
        fieldClasses.put("date", GSONFieldDate.class);
        fieldClasses.put("yesno", GSONFieldYesNo.class);
        fieldClasses.put("nestedlist", GSONFieldNestedList.class);
        fieldClasses.put("image", GSONFieldGenericPhoto.class);
        fieldClasses.put("location", GSONFieldLocation.class);
        fieldClasses.put("vector", GSONFieldVector.class);
        fieldClasses.put("line", GSONFieldLine.class);
        fieldClasses.put("height", GSONFieldHeight.class);
        fieldClasses.put("anchor", GSONFieldAnchor.class);
        fieldClasses.put("assettype", GSONFieldAssetType.class);
    }

    @Override
    public ArrayList<GSONField> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        ArrayList<GSONField> fields = new ArrayList<>();
        // Each element must be a JSON object with a string "type"; for example {"type":"yesno",
        // ...} is built as a GSONFieldYesNo.
        for(JsonElement e : json.getAsJsonArray()) {
            JsonObject fieldObj = e.getAsJsonObject();
            JsonElement typeElem = fieldObj.get("type");
            String fieldType = typeElem.getAsString();

            Class<? extends GSONField> type1 = fieldClasses.get(fieldType);
            if(type1 == null) {
                // skip unknown field types
                continue;
            }

            GSONField field = context.deserialize(e, type1);
            fields.add(field);
        }
        return fields;
    }
}
