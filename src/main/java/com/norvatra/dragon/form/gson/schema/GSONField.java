/*
 * Contract for a schema field read through Gson. A field converts itself to a BaseField, registers
 * itself on a FormBuilder and turns its JSON value into a Java object. It also answers name
 * lookups and flags such as copyable, repeatable, required and title. Because it extends
 * FieldEmptyValueProvider as a raw type, createTypedEmptyValue is seen here as returning
 * BaseFieldData.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fields.BaseField;

import java.io.Serializable;

public interface GSONField extends FieldEmptyValueProvider, Serializable {
    BaseField toBaseField();
    void visit(FormBuilder formBuilder, GSONForm gsonForm);
    Object deserialize(JsonDeserializationContext jdc, JsonElement element);
    boolean isForm();
    GSONField findField(String fieldName);
    boolean isCopyable();
    String getName();
    String getDisplayName();
    boolean isTitle();
    String getCollector();
    GSONFieldCloneable getCloneable();
    boolean isRepeatable();
    boolean isRequired();
}
