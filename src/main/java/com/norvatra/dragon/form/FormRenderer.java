package com.norvatra.dragon.form;

import binding.FieldDataBinding;

import java.util.List;

/**
 * Rendering callbacks; each field type has its own method, and groups are bracketed by startGroup
 * and endGroup.
 */
public interface FormRenderer {
    /**
     * Every field method takes the same ordered arguments: name, display text, binding, row list
     * and two flags.
     */
    void renderFormField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderNumberField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderAnchorField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void renderAssetTypeField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderImageField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void renderNestedListField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderSelectListField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderHeightField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void renderDateField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderYesNoField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderTextField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderTrueSizeField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    /**
     * Closes the group most recently opened by startGroup.
     */
    void endGroup();

    void renderOrientationField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void renderLocationField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void renderTrueSizeOverrideField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    /**
     * Opens a group under the given title; each call must be matched by endGroup.
     */
    void startGroup(String maxValue);

    void renderLineField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void renderVectorField(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);
}
