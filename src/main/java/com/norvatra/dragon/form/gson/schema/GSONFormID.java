/*
 * Placeholder schema entry for a form's "_id". It is a single shared instance that visiting skips
 * and that has no empty value and no network field, so convertFields leaves it out.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fields.BaseField;

public class GSONFormID extends GSONFieldAbstract {

    public static final String FORM_ID_NAME = "_id";

    /**
     * The shared instance that GSONSchema returns for an "_id" lookup and prepends in getFields.
     */
    static GSONFormID FORM_ID_FIELD = new GSONFormID();

    @Override
    public void visit(FormBuilder visitor, GSONForm parentForm) {}

    @Override
    public String getName() {
        return FORM_ID_NAME;
    }

    @Override
    public FormFieldData createTypedEmptyValue() { return null; }

    @Override
    public BaseField toBaseField() {
        return null;
    }
}
