/*
 * A strict Gson deserializer for CaptureScaleOffsetImpl. It rejects a JSON object that lacks a key
 * named after any non-synthetic declared field, then hands the element to a new default Gson for
 * the actual parsing.
 */
package com.norvatra.dragon.cameraCalibrations.gson;

import offset.CaptureScaleOffsetImpl;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class SimpleIkeCameraOffsetTypeAdapter implements JsonDeserializer<CaptureScaleOffsetImpl> {

  @Override
  public CaptureScaleOffsetImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

    // getDeclaredFields includes private and static fields but not inherited ones, so static
    // fields count as required keys too.
    Field[] f = CaptureScaleOffsetImpl.class.getDeclaredFields();

    JsonObject obj = json.getAsJsonObject();

    // Check to make sure it has all of the declared members of CaptureScaleOffsetImpl
    for (Field field : f) {
      if (!field.isSynthetic() && !obj.has(field.getName())) {
        throw new JsonSyntaxException("Does not contain required fields");
      }
    }

    // A fresh Gson has no adapter registered for this type, so this call does not re-enter this
    // method.
    return new Gson().fromJson(json, typeOfT);

  }
}
