package com.norvatra.dragon.form;

import com.norvatra.dragon.network.fieldData.BaseFieldData;

/**
 * Gives access to a field's data and lets a value be bound to the field.
 */
public interface FieldBinding {

    /**
     * @return The field data object
     */
    BaseFieldData getFieldData();

    /**
     * Binds a value to the field.
     * @param value The value to update the field to
     */
    void setValue(Object value);
}
