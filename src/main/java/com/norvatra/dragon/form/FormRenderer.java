/*
 * Receives a form as a series of calls: startGroup opens a titled group, the add calls and
 * renderFormField place fields in it, and endGroup closes it, as CompositeForm.addFields does.
 * Parameter names are used as they stand; the shown caller passes name, display name, binding,
 * rows, an office flag and a read-only flag in that order.
 */
package com.norvatra.dragon.form;

import app.ui.binding.FieldDataBinding;

import java.util.List;

public interface FormRenderer {
    /**
     * CompositeForm calls this for a whole repeatable group, with a FieldBuilder binding that
     * holds its instances.
     */
    void renderFormField(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addNumber(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    /**
     * Anchor, height, orientation, location and vector fields take a FieldDataBinding rather than
     * a plain FieldBinding.
     */
    void addAnchor(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void addAssetType(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addImage(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addNestedList(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addSelectList(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addHeight(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void addDate(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addYesNo(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addText(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addTrueSize(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void endGroup();

    void addOrientation(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void addLocation(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);

    void addTrueSizeOverride(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    /**
     * The single argument is the group title; CompositeForm passes its display name.
     */
    void startGroup(String maxValue);

    void addLine(String name, String maxValue, FieldBinding placeholder, List label, boolean values, boolean defaults);

    void addVector(String name, String maxValue, FieldDataBinding placeholder, List label, boolean values, boolean defaults);
}
