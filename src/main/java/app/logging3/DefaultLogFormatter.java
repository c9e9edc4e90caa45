/*
 * Builds JSON log entries: newEntry starts a JsonObject with header properties and cached device
 * details, addField converts each value by its runtime type, and format serializes it with one
 * shared Gson instance; Loggable values recurse through LogMessageFormatter.addKeyValues back into
 * addField.
 */
package app.logging3;

import app.dragon.helpers.DeviceInfo;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvatra.dragon.utils.GsonUtcDate;

import java.util.Date;
import java.util.Map;

public class DefaultLogFormatter implements LogFormatter {
    private Gson gson;
    /**
     * Stays null until the firmware version is readable, so deviceJson retries on each new entry
     * until then.
     */
    private JsonObject deviceInfo = null;

    public DefaultLogFormatter() {
        GsonBuilder gb = new GsonBuilder();
        // Keeps characters such as <, > and & literal instead of writing them as unicode escapes.
        gb.disableHtmlEscaping();
        // Renames only fields Gson serializes by reflection, such as map values; property names
        // added to a JsonObject are written unchanged.
        gb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        gb.registerTypeAdapter(Date.class, new GsonUtcDate());
        this.gson = gb.create();
    }

    private JsonObject throwableToJson(Throwable error) {
        JsonObject errorJson = new JsonObject();
        errorJson.addProperty("name", error.getClass().getSimpleName());
        errorJson.addProperty("message", error.getLocalizedMessage());
        errorJson.addProperty("stack", LogMessageFormatter.stackTraceToString(error));
        return errorJson;
    }

    /**
     * A value that is both Loggable and Throwable gets name, message and stack first, then its own
     * pairs in the same object; a rejected key only stops the remaining pairs.
     */
    private JsonObject loggableToJson(Loggable o) {
        JsonObject keyValueJson = (o instanceof Throwable) ? throwableToJson((Throwable) o) : new JsonObject();
        LogMessageFormatter.addKeyValues(this, keyValueJson, o);
        return keyValueJson;
    }

    private JsonObject deviceJson() {
        if (deviceInfo != null) return deviceInfo;

        String serial = DeviceInfo.getFirmwareVersion();
        if (serial == null) {
            return null;
        }

        // Built once and shared by every later entry, so changing one payload's device object
        // changes all of them.
        deviceInfo = new JsonObject();
        deviceInfo.addProperty("serial", DeviceInfo.getOsVersion());
        deviceInfo.addProperty("h1", serial);
        deviceInfo.addProperty("brand", DeviceInfo.getBrand());
        deviceInfo.addProperty("model", DeviceInfo.getModel());
        deviceInfo.addProperty("gpsType", DeviceInfo.getSerialNumber());
        return deviceInfo;
    }

    private JsonObject mapToJson(Map<?, ?> map) {
        // An empty map gives null, which JsonObject.add stores as JSON null rather than an empty
        // object.
        if (map.size() == 0) return null;

        return gson.toJsonTree(map).getAsJsonObject();
    }

    // handle the LogFormatter interface being cast up
    @Override
    public String format(Object entry) {
        // Entry must be the JsonObject made by newEntry, or the cast throws ClassCastException.
        return build((JsonObject) entry);
    }

    @Override
    public boolean addField(Object entry, Object key, Object value) {
        return addField((JsonObject) entry, key, value);
    }

    public boolean addField(JsonObject json, Object key, Object value) {
        // Null values are skipped but return true so callers go on; a non-String key returns
        // false, which makes writeEntry and addKeyValues stop adding fields.
        if (value == null) return true;
        if (!(key instanceof String)) return false;

        String k = (String) key;
        // Loggable is tested before Throwable so an exception carrying its own pairs keeps them.
        if (value instanceof Loggable) {
            json.add(k, loggableToJson((Loggable) value));
        } else if (value instanceof Throwable) {
            json.add(k, throwableToJson((Throwable) value));
        } else if(value instanceof Boolean) {
            json.addProperty(k, (Boolean) value);
        } else if(value instanceof Integer) {
            json.addProperty(k, (Integer) value);
        } else if(value instanceof Short) {
            json.addProperty(k, (Short) value);
        } else if(value instanceof Long) {
            json.addProperty(k, (Long) value);
        } else if(value instanceof Double) {
            json.addProperty(k, (Double) value);
        } else if(value instanceof Float) {
            json.addProperty(k, (Float) value);
        } else if(value instanceof String) {
            json.addProperty(k, (String) value);
        } else if(value instanceof JsonElement) {
            json.add(k, (JsonElement) value);
        } else if (value instanceof Map<?, ?>) {
            json.add(k, mapToJson((Map<?, ?>) value));
        } else {
            // Any other type, including Byte, Character and Date, becomes its String.valueOf text,
            // so a Date here bypasses GsonUtcDate.
            json.addProperty(k, String.valueOf(value));
        }
        return true;
    }

    public String build(JsonObject log) {
        return gson.toJson(log);
    }

    // handle the LogFormatter interface being cast up
    @Override
    public JsonObject newEntry(int level, String tag, String message) {
        JsonObject payload = new JsonObject();
        payload.addProperty("v", 0);
        payload.addProperty("hostname", DeviceInfo.getFirmwareVersion());
        payload.addProperty("pid", 0);
        // Serializes the current time through GsonUtcDate and keeps the primitive's text; the
        // adapter must produce a JSON primitive for getAsString to work.
        payload.addProperty("time", gson.toJsonTree(new Date()).getAsString());
        payload.addProperty("name", "@example/field");
        payload.addProperty("build", DeviceInfo.getProtocolVersion());
        payload.addProperty("tag", tag);
        payload.addProperty("level", level);
        payload.addProperty("msg", message);
        payload.addProperty("departmentId", DeviceInfo.getAndroidId());
        payload.addProperty("userId", DeviceInfo.getDeviceId());
        payload.add("device", deviceJson());
        return payload;
    }
}
