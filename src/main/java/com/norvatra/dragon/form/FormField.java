/*
 * Declares a form field: its data is set through a renderer, and it offers name lookup, display
 * name and binding access.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.network.fieldData.BaseFieldData;

public interface FormField {
    void setFieldData(FormRenderer renderer, BaseFieldData field);

    FormField findField(String fieldName);

    String getDisplayName();

    String getName();

    FieldBinding getBinding();

    BaseFieldData getFieldData();
}
