/*
 * Builds two Gson instances for the form parser: one for lists of schema fields and one for form
 * data maps. Each instance registers its custom adapters against an exact generic type. Gson picks
 * an adapter only when the declared type it is asked to read matches, so callers must pass the
 * same type token.
 */
package com.norvatra.dragon.form.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.gson.data.GSONFormDataTypeAdapter;
import com.norvatra.dragon.form.gson.schema.GSONField;
import com.norvatra.dragon.form.gson.schema.GSONFieldCloneable;
import com.norvatra.dragon.form.gson.schema.GSONFieldCloneableTypeAdapter;
import com.norvatra.dragon.form.gson.schema.GSONFieldInstanceTypeAdapter;
import com.norvatra.dragon.form.gson.schema.GSONParent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DragonGsonBuilder {

    public Gson createFieldGson() {
        // The anonymous TypeToken subclass keeps the full ArrayList<GSONField> type. A bare
        // ArrayList.class would lose the element type, and the adapter would not match.
        final Type fieldType = new TypeToken<ArrayList<GSONField>>() {
        }.getType();

        return new GsonBuilder()
                .registerTypeAdapter(fieldType, new GSONFieldInstanceTypeAdapter())
                // Set the field clone provider
                .registerTypeAdapter(GSONFieldCloneable.class, new GSONFieldCloneableTypeAdapter())
                .create();
    }

    // Gson that parses form data maps with a GSONFormDataTypeAdapter for the given parent
    public Gson createFormDataGson(GSONParent parent) {
        // The adapter is keyed to HashMap<String, Object> exactly, so asking for a Map or another
        // map type falls back to Gson's default handling.
        final Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        return new GsonBuilder()
                .registerTypeAdapter(type, new GSONFormDataTypeAdapter(parent))
                .create();
    }

}
