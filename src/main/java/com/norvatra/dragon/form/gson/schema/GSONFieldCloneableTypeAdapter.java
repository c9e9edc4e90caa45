/*
 * Lets Gson map a JSON string to a GSONFieldCloneable through getCloneableByName, so case is
 * ignored and unknown text throws IllegalArgumentException.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GSONFieldCloneableTypeAdapter implements JsonDeserializer<GSONFieldCloneable> {
    @Override
    public GSONFieldCloneable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String name = json.getAsString();
        return GSONFieldCloneable.getCloneableByName(name);
    }
}
