/*
 * Reads a String-typed property from a JSON object by parsing it as an Id and returning its web
 * id. A JSON element that is not an object, such as a bare string or an array, raises
 * JsonParseException.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.norvatra.dragon.network.Id;

import java.lang.reflect.Type;

public class IdDeserializer implements JsonDeserializer<String>{
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(!json.isJsonObject()) {
            throw new JsonParseException("Expected a Json Object got "+ json.toString());
        }
        return context.<Id>deserialize(json, Id.class).getWebId();
    }
}
