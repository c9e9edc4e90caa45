/*
 * Supplies a blank typed value for a field and reports whether it is a title.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.network.fieldData.BaseFieldData;

public interface FieldEmptyValueProvider<T extends BaseFieldData> {
    T createTypedEmptyValue();
    boolean isTitle();
}
