/*
 * Parses a list of field values from server-style JSON with Gson and checks that each element
 * comes back as its concrete field class. The first test then writes the list and reads it again,
 * checking that the anchor data and the device provider survive the round trip. The second test
 * checks that image and true-size fields sent with a null value report no captures and accept a
 * capture id remap. Every conversion passes VALUES, because FieldInstanceDataTypeAdapter is
 * registered for that exact type.
 */
package com.norvatra.dragon.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A collection's field values as the server sends them, read and written back with the adapters the
 * server client registers: an anchor is the form's anchor data, and a value the device gave keeps its
 * provider.
 */
public class FieldValuesJsonTest {
    /**
     * Gson picks a registered adapter by exact type, so fromJson or toJson called with any other
     * list type would not use FieldInstanceDataTypeAdapter.
     */
    private static final Type VALUES = new TypeToken<ArrayList<BaseFieldData>>() { }.getType();

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(VALUES, new FieldInstanceDataTypeAdapter())
            .registerTypeAdapter(new TypeToken<Provider>() { }.getType(), new ProviderTypeAdapter())
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    @Test
    public void anchorAndDeviceValuesSurviveReadAndWrite() {
        // The first element is an anchor collected with the VECTOR tool and a manual provider. The
        // second is a number whose device provider carries a serial number.
        String json = "[{\"field\":\"anchor\",\"type\":\"anchor\",\"value\":{\"collectionTool\":\"VECTOR\",\"horizontal\":4.0,"
                + "\"vertical\":1.5,\"bearing\":0.5,\"pitch\":0.1,\"distance\":4.3,\"placement\":\"left\"},\"provider\":{\"type\":\"manual\"}},"
                + "{\"field\":\"count\",\"type\":\"number\",\"value\":3.0,\"provider\":{\"type\":\"device\",\"serialNumber\":\"S-9\"}}]";

        ArrayList<BaseFieldData> read = gson.fromJson(json, VALUES);
        assertTrue(read.get(0) instanceof AnchorFieldData);
        // The horizontal value of 4.0 in the JSON is read back through getHorizontalDistance,
        // within 1e-9.
        assertEquals(4.0, ((AnchorVectorValue) read.get(0).getValue()).getHorizontalDistance(), 1e-9);

        // Writing and then re-reading runs the adapters in both directions. A field they failed to
        // write would be missing from the second read.
        ArrayList<BaseFieldData> again = gson.fromJson(gson.toJson(read, VALUES), VALUES);
        assertEquals(2, again.size());
        assertEquals("left", ((AnchorVectorValue) again.get(0).getValue()).getPlacement());
        // The Provider adapter must rebuild the "device" type as a DeviceProvider rather than a
        // plain Provider.
        assertTrue(((NumberFieldData) again.get(1)).getProvider() instanceof DeviceProvider);
    }

    @Test
    public void imageAndTrueSizeValuesSentAsNullHoldNoCaptures() {
        // Both values are JSON null, so only each element's "type" decides which subclass the
        // adapter builds.
        String json = "[{\"field\":\"pole_photo\",\"type\":\"image\",\"value\":null},"
                + "{\"field\":\"crossarm_photo\",\"type\":\"truesizecapture\",\"value\":null}]";

        ArrayList<BaseFieldData> read = gson.fromJson(json, VALUES);
        assertTrue(read.get(0) instanceof ImageFieldData);
        assertTrue(read.get(1) instanceof TrueSizeFieldData);
        for (BaseFieldData field : read) {
            // As an upload does: gather the captures, then swap in their server ids.
            assertTrue(field.getCaptureIds().isEmpty());
            // The map holds an id that no field uses. The test only requires that the remap runs
            // without throwing on a field with no captures.
            field.remapCaptureIds(Collections.singletonMap("local-1", "web-1"));
        }
    }
}
