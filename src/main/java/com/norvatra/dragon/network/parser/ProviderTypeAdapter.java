/*
 * Maps provider JSON to concrete Provider subclasses by the "type" string and back, using one
 * lookup table for both directions. Unknown types are kept rather than dropped. Reading wraps the
 * raw JSON text in an UnknownProvider, and writing an UNKNOWN provider re-parses that text. An
 * unrecognized provider therefore passes through a read-write cycle with its content intact.
 */
package com.norvatra.dragon.network.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norvatra.dragon.network.fieldData.providers.BackBearingProvider;
import com.norvatra.dragon.network.fieldData.providers.BearingProvider;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.EditedProvider;
import com.norvatra.dragon.network.fieldData.providers.FieldContinuousProvider;
import com.norvatra.dragon.network.fieldData.providers.FieldManualProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.LocationTrueSizeProvider;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.OfficeProvider;
import com.norvatra.dragon.network.fieldData.providers.PhotoMeasureProvider;
import com.norvatra.dragon.network.fieldData.providers.PointToPointProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fieldData.providers.SagProvider;
import com.norvatra.dragon.network.fieldData.providers.SpanHeightProvider;
import com.norvatra.dragon.network.fieldData.providers.UnknownProvider;
import com.norvatra.dragon.network.fields.ProviderField;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ProviderTypeAdapter implements JsonSerializer<Provider>,
        JsonDeserializer<Provider> {

    /**
     * Keyed by the toString form of ProviderField.Type. UNKNOWN has no entry, which sends
     * UnknownProvider to the raw-JSON branch in serialize.
     */
    private final Map<String, Class<? extends Provider>> fieldClasses;

    public ProviderTypeAdapter() {
        fieldClasses = new HashMap<>();
        fieldClasses.put(ProviderField.Type.MANUAL.toString(), ManualProvider.class);
        fieldClasses.put(ProviderField.Type.BEARING.toString(), BearingProvider.class);
        fieldClasses.put(ProviderField.Type.BACKBEARING.toString(), BackBearingProvider.class);
        fieldClasses.put(ProviderField.Type.GPS.toString(), GpsProvider.class);
        fieldClasses.put(ProviderField.Type.DEVICE.toString(), DeviceProvider.class);
        fieldClasses.put(ProviderField.Type.SAG.toString(), SagProvider.class);
        fieldClasses.put(ProviderField.Type.PHOTOMEASURE.toString(), PhotoMeasureProvider.class);
        fieldClasses.put(ProviderField.Type.SPANHEIGHT.toString(), SpanHeightProvider.class);
        fieldClasses.put(ProviderField.Type.POINTTOPOINT.toString(), PointToPointProvider.class);
        // The TRUESIZE key maps to LocationTrueSizeProvider, and no other entry uses that class.
        fieldClasses.put(ProviderField.Type.TRUESIZE.toString(), LocationTrueSizeProvider.class);
        fieldClasses.put(ProviderField.Type.EDITED.toString(), EditedProvider.class);
        fieldClasses.put(ProviderField.Type.OFFICE.toString(), OfficeProvider.class);
        fieldClasses.put(ProviderField.Type.FIELD_MANUAL.toString(), FieldManualProvider.class);
        fieldClasses.put(ProviderField.Type.FIELD_CONTINUOUS.toString(), FieldContinuousProvider.class);
    }

    @Override
    public Provider deserialize(JsonElement element, Type type,
                                JsonDeserializationContext context) {
        String classMember = element.getAsJsonObject().get("type").getAsString();
        Class fieldClass = fieldClasses.get(classMember);
        if (fieldClass == null) {
            // element.toString() keeps the whole object, type included. For example,
            // {"type":"X","a":1} is stored as text and later written back as the same JSON tree.
            return new UnknownProvider(element.toString());
        }
        return context.deserialize(element, fieldClass);
    }

    @Override
    public JsonElement serialize(Provider data, Type type,
                                 JsonSerializationContext context) {
        // Chooses the serialization class from the provider's declared type rather than its Java
        // class.
        Class fieldClass = fieldClasses.get(data.getType().toString());
        if (fieldClass != null) {
            return context.serialize(data, fieldClass);
        }
        if (ProviderField.Type.UNKNOWN == data.getType()) {
            // Re-parses the text captured at read time instead of serializing UnknownProvider's
            // own fields, so the output is the original provider object rather than a wrapper.
            return new JsonParser().parse(((UnknownProvider) data).getJson());
        }
        // Reached when the type is neither in the table nor UNKNOWN, and the provider is written
        // as JSON null.
        return JsonNull.INSTANCE;
    }

}
