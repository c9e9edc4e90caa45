/*
 * Generic field row where tapping the value text or the action button does the same thing. Each
 * tap goes to a FieldActionClickListener built from the presenter and field name. The display text
 * comes straight from the field data, with no cast. The row's layout, icon and required rule come
 * from the generic parent and further subclasses.
 */
package com.norvatra.dragon.form;

import app.ui.binding.FieldActionClickListener;

import android.content.Context;

import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;

public abstract class AndroidSimpleFieldUI extends AndroidAbstractFieldGenericUI {
    public AndroidSimpleFieldUI(Context context, FormView formPresenter, String title, FieldBinding binding, String fieldName, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context, title, binding, fieldName, formPresenter, providerFields, hideIfFlagged, required);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // No cast is needed here, unlike the form and yes/no rows, since getDisplayValue is called
        // on the field data as returned.
        return binding.getFieldData().getDisplayValue();
    }

    @Override
    protected OnClickListener createValueClickListener() {
        // A new listener is built on every refresh; the action button gets an equal one below.
        return new FieldActionClickListener(getFormPresenter(), getFieldName());
    }

    @Override
    protected OnClickListener createActionClickListener() {
        return new FieldActionClickListener(getFormPresenter(), getFieldName());
    }
}
