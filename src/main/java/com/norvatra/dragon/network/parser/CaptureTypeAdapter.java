/*
 * Picks the concrete Capture subclass from a JSON "type" discriminator when reading and writing
 * with Gson. The context then maps the fields for TrueSizeCapture or ImageCapture.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.ImageCapture;
import com.norvatra.dragon.network.TrueSizeCapture;

import java.lang.reflect.Type;

public class CaptureTypeAdapter implements JsonSerializer<Capture>,
        JsonDeserializer<Capture> {

    @Override
    public Capture deserialize(JsonElement element, Type type,
                               JsonDeserializationContext context) {
        // The "type" property must be a string, and it is compared with the enum's toString form,
        // so the two must match exactly, case included.
        String classMember = element.getAsJsonObject().get("type").getAsString();
        if (Capture.Type.TRUESIZE.toString().equals(classMember)) {
            return context.deserialize(element, TrueSizeCapture.class);
        } else if (Capture.Type.IMAGE.toString().equals(classMember)) {
            return context.deserialize(element, ImageCapture.class);
        }
        // Any other type string yields null rather than an exception.
        return null;
    }

    @Override
    public JsonElement serialize(Capture data, Type type,
                                 JsonSerializationContext context) {
        if (Capture.Type.TRUESIZE.equals(data.getType())) {
            return context.serialize(data, TrueSizeCapture.class);
        }
        else if(Capture.Type.IMAGE.equals(data.getType())) {
            return context.serialize(data, ImageCapture.class);
        }
        // Reached for any other type, including a null getType(), because the enum's equals
        // returns false for null.
        return JsonNull.INSTANCE;
    }
}
