/*
 * Writes an Id as a bare web id string, or as JSON null when the web id is null, so only the web
 * id reaches the JSON.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norvatra.dragon.network.Id;

import java.lang.reflect.Type;

public class IdTypeAdapter implements JsonSerializer<Id>{
    @Override
    public JsonElement serialize(Id src, Type typeOfSrc, JsonSerializationContext context) {
        if(src.getWebId() ==null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(src.getWebId());
    }
}
