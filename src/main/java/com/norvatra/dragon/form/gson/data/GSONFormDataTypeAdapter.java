package com.norvatra.dragon.form.gson.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.norvatra.dragon.form.gson.schema.GSONParent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Needed to allow GSON to use each schema field's deserialize() method during form data
 * deserialization; the adapter works at the top level and calls the deserialize() method
 * of the matching field for every entry.
 */
public class GSONFormDataTypeAdapter implements JsonDeserializer<HashMap<String, Object>> {
    private final GSONParent gsonParent;

    public GSONFormDataTypeAdapter(GSONParent gsonParent) {
        this.gsonParent = gsonParent;
    }

    @Override
    public HashMap<String, Object> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        HashMap<String, Object> fields = new HashMap<>();

        // Input that is not an object, such as null or an array, gives an empty map rather than an
        // error.
        if (json.isJsonObject()) {
            // go through each entry in the object and deserialize its value individually (via the matching field of gsonParent)
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String fieldId = entry.getKey();
                // copyIndicatorField has no schema field; it is read as a boolean and must be a
                // JSON boolean.
                if (fieldId.equals("copyIndicatorField")) {
                    fields.put(fieldId, entry.getValue().getAsBoolean());
                    continue;
                }

                JsonElement fieldJson = entry.getValue();

                // Every other key must match a schema field; an unknown key depends on what
                // findField returns and may throw.
                Object fieldFormData = gsonParent.findField(fieldId).deserialize(context, fieldJson);
                fields.put(fieldId, fieldFormData);
            }
        }

        return fields;
    }
}
