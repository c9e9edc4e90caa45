/*
 * Gson adapter for Date values. Output always uses the first pattern. Input tries each pattern in
 * order and throws JsonParseException when none matches. Each call builds a new UTC, US-locale
 * SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package com.norvatra.dragon.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes dates as ISO-8601 text in UTC, and reads them back with or without milliseconds.
 */
public class GsonUtcDate implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Order matters: the millisecond pattern is tried first and is the only one used for output.
     * Text that ends at whole seconds falls through to the second pattern.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without UTC the literal 'Z' would be read and written in the device's zone, shifting
        // every time by that zone's offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(format(PATTERNS[0]).format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        String text = json.getAsString();
        for (String pattern : PATTERNS) {
            try {
                // The first pattern that parses wins; a ParseException just moves on to the next
                // pattern.
                return format(pattern).parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        // Reached only when both patterns fail; the message carries the rejected text.
        throw new JsonParseException("Unparseable date: " + text);
    }
}
