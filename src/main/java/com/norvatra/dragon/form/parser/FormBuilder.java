/*
 * Declares a fluent builder for a FormPage. Every setter and add method returns a FormBuilder, so
 * calls can be chained, and build() ends the chain. Most field methods share one parameter shape:
 * key, label, empty value provider, optional description, raw rules list and a required flag. The
 * hidden field and the option-driven fields differ from that shape. The @NonNull marks are
 * androidx annotations, which lint tools check but which are not enforced at run time.
 */
package com.norvatra.dragon.form.parser;

import androidx.annotation.NonNull;

import com.norvatra.dragon.form.FormPage;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.form.gson.schema.GSONField;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.ArrayList;
import java.util.List;

public interface FormBuilder {

    /**
     * Ends a chain and produces the page from everything set or added before it. It is declared
     * never to return null.
     */
    @NonNull
    FormPage build();

    /**
     * Takes the field list as plain strings rather than GSONField objects.
     */
    @NonNull
    FormBuilder setFields(ArrayList<String> fields);

    @NonNull
    FormBuilder setFooter(String footer);

    @NonNull
    FormBuilder setHeader(String header);

    /**
     * Uses a raw List, so no element type is checked at compile time; the same holds for every
     * rules parameter below.
     */
    @NonNull
    FormBuilder setRules(List rules);

    @NonNull
    FormBuilder setSectionTitle(String title);

    /**
     * Takes a second builder, so one chain can absorb fields built elsewhere. It returns a builder
     * so chaining continues after the merge.
     */
    @NonNull
    FormBuilder append(FormBuilder builder);

    /**
     * Follows the common shape. Key, label and emptyValue are declared non-null, while description
     * and rules carry no such mark and may be given as null.
     */
    @NonNull
    FormBuilder addSwitchField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addDateField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addTimeField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addLocationField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addTextField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addPhoneField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addEmailField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addNumberField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    /**
     * Unlike the other field methods, takes only a key and an empty value provider, with no label,
     * description, rules or required flag.
     */
    @NonNull
    FormBuilder addHiddenField(
            @NonNull String key,
            @NonNull FieldEmptyValueProvider emptyValue
    );

    @NonNull
    FormBuilder addCheckboxField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addPhotoField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addSignatureField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addBarcodeField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    /**
     * Takes a typed options object between label and emptyValue; the nested list and asset methods
     * below place their options in the same position.
     */
    @NonNull
    FormBuilder addSelectListField(
            @NonNull String key,
            @NonNull String label,
            @NonNull SelectListFieldOptions selectListFieldOptions,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addNestedListField(
            @NonNull String key,
            @NonNull String label,
            @NonNull NestedListFieldOptions nestedListFieldOptions,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    @NonNull
    FormBuilder addAssetField(
            @NonNull String key,
            @NonNull String label,
            @NonNull AssetTypeFieldOptions assetTypeFieldOptions,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List rules,
            boolean required
    );

    /**
     * Differs from the other option-driven methods: its options are a raw List placed after
     * description rather than a typed object before emptyValue. Swapping options and rules at a
     * call site compiles without error, because both are raw Lists.
     */
    @NonNull
    FormBuilder addMultiSelectField(
            @NonNull String key,
            @NonNull String label,
            @NonNull FieldEmptyValueProvider emptyValue,
            String description,
            List options,
            List rules,
            boolean required
    );
}
