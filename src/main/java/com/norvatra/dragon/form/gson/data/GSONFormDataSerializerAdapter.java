/*
 * Serializes a form data map with its entries ordered by key, so the same map always yields the
 * same JSON key order.
 */
package com.norvatra.dragon.form.gson.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GSONFormDataSerializerAdapter implements JsonSerializer<HashMap<String, Object>> {

    @Override
    public JsonElement serialize(HashMap<String, Object> hashMapToSerialize, Type typeOfSrc, JsonSerializationContext context) {
        // Copying into a TreeMap sorts the keys in natural order; for example, {b, a} becomes {a,
        // b}. A null key would throw.
        Map<String, Object> sortedMap = new TreeMap<>(hashMapToSerialize);
        return context.serialize(sortedMap);
    }
}
